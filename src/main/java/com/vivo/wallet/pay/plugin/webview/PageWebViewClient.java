/*
 * Forwards a WebView's navigations and page-finished events to one optional listener. With a
 * listener set and a request that has a URL, the listener's answer decides: true keeps the WebView
 * from loading it, false lets it load. Otherwise the default WebViewClient handling applies.
 */
package com.vivo.wallet.pay.plugin.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PageWebViewClient extends WebViewClient {
    public PageWebViewClient.WebPageListener webPageListener;

    public PageWebViewClient() {
    }

    public void setWebPageListener(PageWebViewClient.WebPageListener webPageListener) {
        this.webPageListener = webPageListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (this.webPageListener != null && request != null && request.getUrl() != null) {
            return this.webPageListener.shouldOverrideUrl(request.getUrl().toString());
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The default handling runs before the listener hears of the finished page.
        super.onPageFinished(view, url);
        if (this.webPageListener != null) {
            this.webPageListener.onPageFinished(url);
        }
    }

    public interface WebPageListener {
        void onPageFinished(String url);

        boolean shouldOverrideUrl(String url);
    }
}
