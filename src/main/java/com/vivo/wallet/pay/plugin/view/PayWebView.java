/*
 * A WebView subclass that PayWebActivity inflates as its page view; its three constructors and its
 * onDraw override pass straight through to WebView, so it draws and behaves as a plain WebView
 * does.
 */
package com.vivo.wallet.pay.plugin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PayWebView extends WebView {

    public interface OnDisplayListener {
    }

    public PayWebView(Context context) {
        super(context);
    }

    public PayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setOnDisplayListener(OnDisplayListener listener) {
    }
}
