/*
 * Delivers the final download-app failure to the caller's listener, run through MainThreadRunner
 * so the listener is called from the UI side.
 */
package com.ixlefen.cooperate.adsdk.manager.handler;

import threading.MainThreadRunner;

/**
 * UI runnable for download app ads failure callback.
 */
public class DownloadAppAdsUiFailCallback implements MainThreadRunner.UiRunnable {

    public final DownloadAppAdsResultCallback parent;
    public final int code;
    public final String msg;

    public DownloadAppAdsUiFailCallback(DownloadAppAdsResultCallback parent, int code, String msg) {
        this.parent = parent;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void runOnUiThread() {
        // With no listener the failure is dropped.
        if (parent.outer.callback != null) {
            parent.outer.callback.onGetFail(code, msg);
        }
    }
}
