/*
 * Each of its three constructors hands its arguments to the matching constructor of
 * BaseCooprateLoading, and nothing is overridden, so it shows exactly what that class shows.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's loading spinner.
 */
public class CooperateLoadingView extends BaseCooprateLoading {

    public CooperateLoadingView(Context context) {
        super(context);
    }

    public CooperateLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CooperateLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
