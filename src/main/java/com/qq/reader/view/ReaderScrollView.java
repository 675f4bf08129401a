/*
 * A plain ScrollView subclass with the three standard view constructors and a scroll-listener hook
 * that holds no logic.
 */
package com.qq.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ReaderScrollView extends ScrollView {

    public ReaderScrollView(Context context) {
        super(context);
    }

    public ReaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * The given listener is neither stored nor called, and OnScrollListener declares no methods.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
    }

    public interface OnScrollListener {
    }

}
