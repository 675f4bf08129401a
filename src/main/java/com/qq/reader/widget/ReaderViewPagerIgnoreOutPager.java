/*
 * Behaves like ReaderViewPager (without reset), but adds a guard against outer pagers. On each
 * intercept call it finds the nearest ancestor ViewPager and asks it not to intercept. That keeps
 * swipes inside this pager from being taken by an outer pager. Touch handling is still skipped
 * while horizontalScroll is false or there are no children. Exceptions from touch handling or
 * setCurrentItem are logged instead of propagating.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

import com.qq.reader.module.bookstore.qweb.WebAdViewPager;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.mars.xlog.Log;

/**
 * 自定义的ViewPager
 */
public class ReaderViewPagerIgnoreOutPager extends ViewPager {

    public ReaderViewPagerIgnoreOutPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean horizontalScroll = true;

    public WebAdViewPager.InterceptListener interceptListener;

    /**
     * Walks up the parent chain and stops at the first ViewPager found. A null start, or a chain
     * with no ViewPager, does nothing. The platform's ViewGroup passes the request on to that
     * pager's own parents.
     */
    public static void disallowPagerIntercept(ViewParent view) {
        while (view != null) {
            if (view instanceof ViewPager) {
                view.requestDisallowInterceptTouchEvent(true);
                break;
            }
            view = view.getParent();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // Runs before the horizontalScroll check, so outer pagers are held off even while this
        // pager's swiping is off. It repeats on each call because the platform clears the flag at
        // the start of every gesture.
        disallowPagerIntercept(getParent());
        if (!horizontalScroll) {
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

    public ReaderViewPagerIgnoreOutPager(Context context) {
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

    public void setShouldIntercept(WebAdViewPager.InterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }
}
