package com.qq.reader.activity;

import android.content.Context;

import com.qq.reader.web.webview.WebView;

/**
 * Makes the web views that channel pages put in their own containers. type names the page
 * (15: the new-user channel); the page at url is loaded later by the page's fragment.
 */
public class WebViewFactory {
    private static final WebViewFactory INSTANCE = new WebViewFactory();

    public static WebViewFactory getInstance() {
        return INSTANCE;
    }

    public WebView createView(Context context, int type, String url) {
        return new WebView(context);
    }
}
