/*
 * A pager adapter that keeps all fragment creation from SlidViewPagerAdapter and only changes how
 * each tab's header view is built: it uses its own layout and puts the tab's title in that
 * layout's text view.
 */
package com.qq.reader.module.bookstore.qnative.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qweb.TabInfo;

import java.util.List;

public class ChannelSlidViewPagerAdapter extends SlidViewPagerAdapter {

    public ChannelSlidViewPagerAdapter(FragmentManager fm, List<TabInfo> list, ViewPager viewPager, Context context) {
        super(fm, list, viewPager, context);
    }

    @Override
    public View getTabView(int position) {
        // With no context this returns null. Otherwise it inflates a fresh header for this tab
        // with no parent, so each call gives a new view. An out-of-range position throws from the
        // list lookup.
        if (this.context != null) {
            TabInfo tabInfo = this.tabs.get(position);
            View childAt = LayoutInflater.from(this.context).inflate(R.layout.A1, null);
            ((TextView) childAt.findViewById(R.id.Ng)).setText(tabInfo.title);
            return childAt;
        }
        return null;
    }
}
