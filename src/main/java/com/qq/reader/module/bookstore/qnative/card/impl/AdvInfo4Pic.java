/*
 * Builds a horizontal row of two equal-width ad slots, each a vertical stack of a cropped picture
 * over its title. setAdv then fills both slots from the two given items by index, sets the picture
 * height and binds each slot's tap to its own item's action. The constructor creates every view,
 * and setAdv only reuses the arrays it filled.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.module.bookstore.qnative.item.AdvItem;

import card.CardEventListener;

/**
 * A row of two picture ads of the ad grid, each its picture over its title; a tap opens the ad.
 */
public class AdvInfo4Pic extends LinearLayout {

    private final ImageView[] pictures = new ImageView[2];
    private final TextView[] titles = new TextView[2];
    private final LinearLayout[] slots = new LinearLayout[2];

    public AdvInfo4Pic(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Four density-independent pixels in real pixels (4 px at density 1.0, 12 px at 3.0), used
        // as the padding on every side of a slot.
        int gap = (int) (getResources().getDisplayMetrics().density * 4);
        for (int i = 0; i < 2; i++) {
            slots[i] = new LinearLayout(context);
            slots[i].setOrientation(VERTICAL);
            slots[i].setPadding(gap, gap, gap, gap);
            pictures[i] = new ImageView(context);
            pictures[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            // This flat colour fills the picture area whenever no image is drawn over it.
            pictures[i].setBackgroundColor(Color.parseColor("#8FA9C4"));
            slots[i].addView(pictures[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            titles[i] = new TextView(context);
            titles[i].setTextColor(Color.parseColor("#333333"));
            slots[i].addView(titles[i]);
            // Width 0 with weight 1 splits the row's width evenly between the two slots.
            addView(slots[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Shows the two ads with pictures picHeight pixels high.
     */
    public void setAdv(AdvItem left, AdvItem right, int picHeight, CardEventListener listener) {
        AdvItem[] items = {left, right};
        for (int i = 0; i < 2; i++) {
            final AdvItem item = items[i];
            // The layout params already exist because the picture was added with them;
            // requestLayout makes the changed height take effect.
            pictures[i].getLayoutParams().height = picHeight;
            pictures[i].requestLayout();
            ImageLoader2.loadImage(pictures[i], item.getImageUrl());
            titles[i].setText(item.getTitle());
            // item is a final local for each pass, so each slot's lambda acts on its own ad; both
            // left and right must be non-null, since item is read directly.
            slots[i].setOnClickListener(v -> item.performAction(listener));
        }
    }
}
