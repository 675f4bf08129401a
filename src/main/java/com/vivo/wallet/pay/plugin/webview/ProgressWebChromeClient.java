/*
 * Relays page-load progress from the WebView, a value from 0 to 100, to one optional listener
 * after the default WebChromeClient handling; PayWebActivity registers itself here to drive its
 * progress bar.
 */
package com.vivo.wallet.pay.plugin.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressWebChromeClient extends WebChromeClient {
    public ProgressWebChromeClient.ProgressListener progressListener;

    public ProgressWebChromeClient() {
    }

    /**
     * A later call replaces the earlier listener; passing null stops the updates.
     */
    public void setProgressListener(ProgressWebChromeClient.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (this.progressListener != null) {
            this.progressListener.onProgress(newProgress);
        }

    }

    public interface ProgressListener {
        void onProgress(int progress);
    }
}
