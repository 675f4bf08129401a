/*
 * A ViewPager whose horizontal swiping can be switched off, and which contains its own failures.
 * Touch handling is skipped while horizontalScroll is false or while there are no child pages. An
 * exception from the parent's touch handling is logged and sent to the crash reporter instead of
 * propagating. A setCurrentItem call that throws is logged and dropped. interceptListener is only
 * stored here.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.qq.reader.module.bookstore.qweb.WebAdViewPager;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.mars.xlog.Log;

/**
 * 自定义的ViewPager
 */
public class ReaderViewPager extends ViewPager {

    public ReaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When false, both touch methods return false, so the pager neither takes nor handles touches.
     */
    public boolean horizontalScroll = true;

    public WebAdViewPager.InterceptListener interceptListener;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        if(!horizontalScroll) {
            return false;
        }
        // With no pages laid out and the current item at 0, touches are left to the children.
        if (getCurrentItem() == 0 && getChildCount() == 0) {
            return false;
        }
        return super.onInterceptTouchEvent(arg0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {

        if (!horizontalScroll) {
            return false;
        }
        // Without child views there is nothing to drag, so the event is reported as not handled.
        if (getChildCount() == 0) {
            return false;
        }
        // When the parent throws, the exception is logged and reported, and the method falls
        // through to return false.
        try {
            return super.onTouchEvent(arg0);
        } catch (Exception e) {
            Log.e("ReaderViewPager", "ReaderViewPager ," + e.getMessage() + " ,getCurrentItem = " + getCurrentItem() + " ,getChildCount = " + getChildCount() + " ,getAdapter().getCount() = " + getAdapter().getCount(), e);
            CrashReport.handleCatchException(Thread.currentThread(), new RuntimeException("ReaderViewPager ," + e.getMessage() + " ,getCurrentItem = " + getCurrentItem() + " ,getChildCount = " + getChildCount() + " ,getAdapter().getCount() = " + getAdapter().getCount(), e), null, null, false);
        }
        return false;
    }

    public ReaderViewPager(Context context) {
        super(context);
    }

    public void setHorizontalScroll(boolean horizontalScroll) {
        this.horizontalScroll = horizontalScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        try {
            // If the parent throws, the exception is logged and swallowed, and the current item
            // stays wherever the parent left it.
            super.setCurrentItem(item);
        } catch (Exception e) {
            android.util.Log.e("ReaderViewPager", " setCurrentItem " + e.getMessage());
            com.tencent.mars.xlog.Log.printErrStackTrace("ReaderViewPager", e, null, null);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        try {
            // Same handling as the one-argument form, with smoothScroll passed through.
            super.setCurrentItem(item, smoothScroll);
        } catch (Exception e) {
            android.util.Log.e("ReaderViewPager", " setCurrentItem " + e.getMessage());
            com.tencent.mars.xlog.Log.printErrStackTrace("ReaderViewPager", e, null, null);
        }
    }

    public void reset() {}

    public void setShouldIntercept(WebAdViewPager.InterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }
}
