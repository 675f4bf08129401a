/*
 * A ViewPager that can take its height from one chosen fragment's content. Two flags let callers
 * turn off touch paging and the horizontal scrollability it reports.
 */
package com.qq.reader.widget.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;

public class FragmentViewPager extends ViewPager {

    public boolean scanScrollEnabled = true;

    public boolean horizontalScrollEnabled = true;

    /**
     * Weak, so the pager does not keep the fragment alive. If the reference is unset or cleared,
     * or the fragment has no view, onMeasure keeps the parent's height spec.
     */
    public WeakReference<Fragment> fragmentRef;

    public FragmentViewPager(Context context) {
        super(context);
    }

    public FragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fragmentRef != null && fragmentRef.get() != null) {
            View view = fragmentRef.get().getView();
            if (view != null) {
                // Size the pager to the current fragment's content height
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // The UNSPECIFIED height lets the view report its full natural height, which
                // becomes an exact spec for the pager.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return horizontalScrollEnabled && super.canScrollHorizontally(direction);
    }

    public void setCanScrollHorizontal(boolean horizontalScrollEnabled) {
        this.horizontalScrollEnabled = horizontalScrollEnabled;
    }

    public void setCurrentFragment(Fragment fragment) {
        // No layout is requested here, so the new height applies on the next measure pass.
        this.fragmentRef = new WeakReference<>(fragment);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScrollEnabled = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the flag is off, the pager neither intercepts nor consumes touches, so a drag
        // cannot change the page.
        return scanScrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scanScrollEnabled && super.onTouchEvent(event);
    }
}
