/*
 * Wraps the title TextView of a separately inflated category tab row and switches it between
 * selected and normal styles. Callers set index and itemType, and itemType only affects the
 * normal-style background.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.FontUtils;

public class LeftCategoryTabItemView extends RelativeLayout {

    public int index;
    public TextView titleView;
    public int itemType = 0;
    /**
     * Views are looked up in convertView rather than in this layout, so titleView belongs to the
     * passed row.
     */
    public LeftCategoryTabItemView(@NonNull Context context, @Nullable AttributeSet attrs, View convertView) {
        super(context, attrs);
        bindViews(convertView);
    }

    public void applySelectedStyle() {
        titleView.setTextColor(getContext().getResources().getColor(R.color.category_tab_selected_text));
        titleView.setBackgroundResource(R.color.category_tab_selected_bg);
        titleView.setTypeface(FontUtils.sansSerifMediumTypeface);
    }

    /**
     * itemType 2 and 3 each get their own background drawable; any other value, including the
     * default 0, uses the plain normal colour.
     */
    public void applyNormalStyle() {
        titleView.setTextColor(getContext().getResources().getColor(R.color.category_tab_normal_text));
        if (itemType == 2) {
            titleView.setBackgroundResource(R.drawable.category_tab_bg_type2);
        } else if (itemType == 3) {
            titleView.setBackgroundResource(R.drawable.category_tab_bg_type3);
        } else {
            titleView.setBackgroundResource(R.color.category_tab_normal_bg);
        }
        titleView.setTypeface(FontUtils.sansSerifTypeface);
    }

    public final void bindViews(View convertView) {
        titleView = convertView.findViewById(R.id.category_tab_title);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItemType(int itemType){
        this.itemType = itemType;
    }

    public void setTabItemData(StoreTitleItem items){
        titleView.setText(items.getTitle());
    }

    public void setTabTitle(String title) {
        titleView.setText(title);
    }
}
