/*
 * Pager adapter over a prebuilt list of views, with the page count taken from items rather than
 * views. instantiateItem attaches the view at a position, detaching it from any earlier parent
 * first, and returns null when views is shorter than items. getItemPosition always answers
 * POSITION_NONE and counts each call in pendingRefreshCount, which destroyItem then decrements.
 */
package com.qq.reader.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;

import java.util.List;

public class RecommendBookAdapter extends PagerAdapter {
    public List<View> views;
    public List<DataItemElement> items;
    public int pendingRefreshCount = 0;
    public View getViewAt(int position)
    {
        // Negative positions are not checked.
        if(views != null && views.size() > position )
        {
            return views.get(position);
        }
        return null;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View)object;
        container.removeView(view);
        if(pendingRefreshCount >0)
        {
            pendingRefreshCount--;
            container.removeView(view);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = getViewAt(position);
        if (view != null) {
            // A View can have only one parent; adding one still attached elsewhere throws
            // IllegalStateException.
            if (view.getParent() == null) {
                container.addView(view);
            } else {
                //先从原父布局中移除再添加
                ((ViewGroup) view.getParent()).removeView(view);
                container.addView(view);
            }
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // items must be set before the pager asks for the count.
        return items.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        pendingRefreshCount++;
        // POSITION_NONE makes the pager destroy and recreate every page after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
