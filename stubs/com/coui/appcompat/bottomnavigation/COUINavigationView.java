package com.coui.appcompat.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUINavigationView} (not served by any public
 * registry): material's bottom navigation, with a divider line along its top.
 */
public class COUINavigationView extends BottomNavigationView {

    private final View dividerView;

    public COUINavigationView(Context context) {
        this(context, null);
    }

    public COUINavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, com.google.android.material.R.attr.bottomNavigationStyle);
    }

    public COUINavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, com.google.android.material.R.style.Widget_Design_BottomNavigationView);
    }

    public COUINavigationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        dividerView = new View(context);
        dividerView.setBackgroundColor(0x1F000000);
        addView(dividerView, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2))));
    }

    public View getDividerView() {
        return dividerView;
    }
}
