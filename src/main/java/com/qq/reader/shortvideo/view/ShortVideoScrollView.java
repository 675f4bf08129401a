/*
 * A ScrollView whose touch scrolling can be switched off: while scrollable is false, both the
 * intercept and touch handlers return false, so gestures are neither captured nor consumed here.
 */
package com.qq.reader.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可禁止滑动的ScrollView
 */
public class ShortVideoScrollView extends ScrollView {
    public ShortVideoScrollView(Context context) {
        super(context);
    }

    public ShortVideoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Defaults to true, is changed through setScrollable, and is read on every touch event.
     */
    public boolean scrollable = true;

    public void setScrollable(boolean flag) {
        this.scrollable = flag;

    }
}
