/*
 * A web view that keeps touch gestures from being taken over by enclosing views: on each intercept
 * check it lets the base class see the event, asks its parent not to intercept, and returns true.
 */
package com.qq.reader.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.qq.reader.web.webview.WebView;

public class FixScrollWebView extends WebView {
    public FixScrollWebView(Context context) {
        super(context);
    }

    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        super.onInterceptTouchEvent(motionEvent);
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    public FixScrollWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FixScrollWebView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
