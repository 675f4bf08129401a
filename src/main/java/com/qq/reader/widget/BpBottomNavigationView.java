/*
 * Bottom navigation bar built on COUINavigationView that hides its divider. The shorter
 * constructors chain to the four-argument one, which defaults to R.attr.a and R.style.n.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.coui.appcompat.bottomnavigation.COUINavigationView;
import com.qq.reader.baseui.R;

public class BpBottomNavigationView extends COUINavigationView {
    public BpBottomNavigationView(Context context) {
        this(context, null);
    }

    public BpBottomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.a);
    }

    public BpBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.n);
    }

    public BpBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The divider view may be absent; when it exists, it is hidden and its background is made
        // transparent.
        if (getDividerView() != null) {
            getDividerView().setVisibility(View.GONE);
            getDividerView().setBackgroundColor(0);
        }
    }
}
