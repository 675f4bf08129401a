package com.qq.reader.module.scroll.page.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The scroll-mode pay page's state that its app-download ad callbacks read and set: the activity
 * and main handler they post to, the page's context, and the ad loading and delay flags.
 */
public class ReaderPayPageView {
    public Activity activity;
    public Handler mainHandler;
    public Context pageContext;
    public boolean adDisplayDelayed;
    public boolean adLoading;
    public boolean shouldToastOnAdFail;

    public static Activity getActivity(ReaderPayPageView view) {
        return view.activity;
    }

    public static Handler getMainHandler(ReaderPayPageView view) {
        return view.mainHandler;
    }

    public static Context getPageContext(ReaderPayPageView view) {
        return view.pageContext;
    }

    public static boolean isAdDisplayDelayed(ReaderPayPageView view) {
        return view.adDisplayDelayed;
    }

    public static void setAdDisplayDelayed(ReaderPayPageView view, boolean delayed) {
        view.adDisplayDelayed = delayed;
    }

    public static void setAdLoading(ReaderPayPageView view, boolean loading) {
        view.adLoading = loading;
    }

    public static boolean shouldToastOnAdFail(ReaderPayPageView view) {
        return view.shouldToastOnAdFail;
    }

    /** The ads could not be had: the status line says so. */
    public static void showAdFailState(ReaderPayPageView view, TextView statusView) {
        if (statusView != null) {
            statusView.setText(view.pageContext.getString(com.qq.reader.talmero.R.string.G0));
        }
    }

    /** The apps loaded: the loading flag is cleared and the button offers the download. */
    public static void showDownloadAppAds(ReaderPayPageView view, ArrayList ads, TextView downloadButton, TextView statusView,
                                          boolean showButton, boolean showStatus, String adText) {
        view.adLoading = false;
        if (downloadButton != null && showButton && ads != null && !ads.isEmpty()) {
            downloadButton.setText(adText);
        }
    }
}
