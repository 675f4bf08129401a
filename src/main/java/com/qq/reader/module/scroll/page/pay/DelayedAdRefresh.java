/*
 * Runnable that AppAdLoadCallback posts to the main handler to show a loaded ad list 200 ms later.
 * It uses the same page, widgets, flags and text that the callback was built with.
 */
package com.qq.reader.module.scroll.page.pay;

import com.ixlefen.cooperate.adsdk.model.AppDownloadAdBean;

import java.util.ArrayList;

public class DelayedAdRefresh implements Runnable {
    public final AppAdLoadCallback callback;
    public final ArrayList<AppDownloadAdBean> appDownloadAdBeans;

    public DelayedAdRefresh(AppAdLoadCallback callback, ArrayList<AppDownloadAdBean> appDownloadAdBeans) {
        this.callback = callback;
        this.appDownloadAdBeans = appDownloadAdBeans;
    }

    @Override
    public void run() {
        ReaderPayPageView.showDownloadAppAds(callback.pageView, this.appDownloadAdBeans, callback.downloadButton, callback.statusView, callback.flagOne, callback.flagTwo, callback.adText);
    }
}
