/*
 * Variant of ReaderViewGroup that always routes gestures through the page-switcher path, ignoring
 * the area-touch probability. It also declines to take over a drag that starts on a horizontally
 * scrollable inner view. Because isPageSwitchEnabled is forced true, both the inherited
 * onTouchEvent and this onInterceptTouchEvent treat every gesture as page switching whenever a
 * switcher is set.
 */
package com.qq.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.talmero.R;

public class ReaderViewGroupV2 extends ReaderViewGroup {
    public static final int MIN_SWIPE_DISTANCE = CommonUtility.dp2px(33f);

    public ReaderViewGroupV2(Context context) {
        super(context);
    }

    public ReaderViewGroupV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderViewGroupV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True when the inner view is absent, cannot scroll either way, or the down y falls outside
     * its on-screen vertical span. Example: top 300 and height 200 put downs at 250 or 520
     * outside, and 400 inside.
     */
    public final boolean isTouchOutsideInnerView() {
        View innerView = findViewById(R.id.w0);
        if (innerView == null) {
            return true;
        }
        boolean canScroll = innerView.canScrollHorizontally(-1)
                || innerView.canScrollHorizontally(1);
        if (!canScroll) {
            return true;
        }
        int[] loc = new int[2];
        innerView.getLocationOnScreen(loc);
        int innerHeight = innerView.getHeight();
        return downRawY < loc[1] || downRawY > loc[1] + innerHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never taken, since isPageSwitchEnabled is overridden below to return true.
        if (!isPageSwitchEnabled()) {
            return super.onInterceptTouchEvent(event);
        }
        if (switcher == null) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // The down is passed to the switcher but not claimed, so children still see it.
                onTouchEvent(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                float xDistance = event.getRawX() - downRawX;
                float yDistance = event.getRawY() - downRawY;
                if (Math.abs(xDistance) > touchSlop || Math.abs(yDistance) > touchSlop) {
                    // A drag that begins over a scrollable inner view is left to that view;
                    // elsewhere it is intercepted for page switching.
                    return isTouchOutsideInnerView();
                }
                return false;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean isPageSwitchEnabled() {
        return true;
    }
}
