/*
 * A drawer layout that ignores touch gestures while swipeEnabled is false and the start drawer is
 * not visible, so a closed start drawer cannot be swiped open. Once that drawer is visible,
 * touches reach the parent as usual.
 */
package com.qq.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class ReaderNoSwipeDrawerLayout extends ReaderDrawerLayout {
    public ReaderNoSwipeDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReaderNoSwipeDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderNoSwipeDrawerLayout(Context context) {
        super(context);
    }

    /**
     * Read on every event, so changing it takes effect on the next touch.
     */
    public boolean swipeEnabled = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception is refused only when swiping is off and the start drawer is hidden.
        // Every other case goes to the parent.
        if (!swipeEnabled && !isDrawerVisible(Gravity.START)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled && !isDrawerVisible(Gravity.START)) {
            // Returning false here tells the caller this touch was not consumed.
            return false;
        }
        return super.onTouchEvent(ev);
    }


    /**
     * Adds nothing to DrawerLayout.DrawerListener.
     */
    public interface ReaderDrawerListener extends DrawerLayout.DrawerListener {

    }
}
