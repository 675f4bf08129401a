package com.coui.appcompat.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUITabLayout} (not served by any public registry):
 * material's tab layout.
 */
public class COUITabLayout extends TabLayout {

    public COUITabLayout(Context context) {
        super(context);
    }

    public COUITabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUITabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // COUI's tab layout declares these itself (NearTabLayoutMediator looks them up by reflection).
    @Override
    public void selectTab(Tab tab, boolean updateIndicator) {
        super.selectTab(tab, updateIndicator);
    }

    @Override
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedTabView,
                                  boolean updateIndicatorPosition) {
        super.setScrollPosition(position, positionOffset, updateSelectedTabView, updateIndicatorPosition);
    }
}
