package com.qq.reader.module.bookstore.qweb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.qq.reader.widget.ReaderViewPager;

/**
 * A pager whose pages may hold views that scroll sideways themselves (web pages, ad banners): an
 * intercept listener decides, gesture by gesture, whether a sideways drag turns the page, and is
 * told when a gesture the pager let through has ended.
 */
public class WebAdViewPager extends ReaderViewPager {

    public interface InterceptListener {
        /** Whether the pager may take the current drag. */
        boolean shouldIntercept();

        /** A gesture the pager did not take has ended. */
        void onInterceptChanged();
    }

    public WebAdViewPager(Context context) {
        super(context);
    }

    public WebAdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the pager turn pages on sideways drags again. */
    public void setup() {
        setHorizontalScroll(true);
    }

    /** Who decides whether the pager may take a drag (null: it always may). */
    public void setShouldIntercept(InterceptListener listener) {
        interceptListener = listener;
    }

    public void setCanHorizontalScroll(boolean canScroll) {
        setHorizontalScroll(canScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (interceptListener != null && !interceptListener.shouldIntercept()) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                interceptListener.onInterceptChanged();
            }
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
