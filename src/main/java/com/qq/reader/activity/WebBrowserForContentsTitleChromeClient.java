/*
 * Extends the shared title chrome client so that, besides its usual title handling, it reports a
 * "moviebook" statistics event when a page reports one particular title.
 */
package com.qq.reader.activity;

import android.webkit.WebView;

import com.qq.reader.common.monitor.v1.StatEventBuilder;

import webview.WebClients;

public class WebBrowserForContentsTitleChromeClient extends WebClients.TitleChromeClient{

    WebBrowserForContents contents;
    public WebBrowserForContentsTitleChromeClient(WebBrowserForContents webBrowserForContents,WebClients webClients) {
        // TitleChromeClient is an inner class, so it must be built on an existing WebClients
        // instance.
        webClients.super();
        this.contents=webBrowserForContents;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The comparison ignores case and only matches the whole title, so longer titles that
        // contain this text do not trigger the report.
        if("影视专区".equalsIgnoreCase(title)){
            //影视专区被访问事件
            new StatEventBuilder.Builder("moviebook").build().report();
        }
    }
}
