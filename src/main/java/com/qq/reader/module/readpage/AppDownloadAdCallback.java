/*
 * Receives the outcome of an app-download ad request and routes it to static helpers on
 * ReaderTextPageView, using the views, two display flags and default text captured at
 * construction. On load start the text view shows a loading string. On success the ads are shown
 * at once, or posted 200 ms later through AdShowRunnable when a delay is requested. On failure the
 * text reverts to the default, the requesting flag is cleared, and either a toast or the fallback
 * view follows.
 */
package com.qq.reader.module.readpage;

import android.widget.TextView;

import com.qq.reader.talmero.R;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.model.AppDownloadAdBean;

import util.ResourceUtil;

import java.util.ArrayList;

public class AppDownloadAdCallback implements AppDownloadAdUnlockManager.AdLoadCallback {

    public final ReaderTextPageView pageView;
    public final TextView textView;
    public final TextView fallbackView;
    public final boolean showFirst;
    public final boolean showSecond;
    public final String defaultText;

    @Override
    public void onAdsLoaded(ArrayList<AppDownloadAdBean> adBeans) {
        Log.d("ReaderTextPageView", "getDownloadAppAd success");
        // Clearing the flag after posting means the next success shows immediately unless the flag
        // is set again.
        if (ReaderTextPageView.isDelayShowAd(pageView)) {
            ReaderTextPageView.accessHandler(pageView).postDelayed(new AdShowRunnable(this, adBeans), 200L);
            ReaderTextPageView.setDelayShowAd(pageView, false);
        } else {
            ReaderTextPageView.showDownloadAppAd(pageView, adBeans, textView, fallbackView, showFirst, showSecond, defaultText);
        }
    }

    @Override
    public void onLoadStart() {
        String s = ResourceUtil.getString(R.string.ad_loading);
        if (textView != null) {
            textView.setText(s);
        }
    }

    @Override
    public void onFail(String s) {
        Log.d("ReaderTextPageView", "getDownloadAppAd fail " + s);
        if (textView != null) {
            textView.setText(defaultText);
        }
        ReaderTextPageView.setAdRequesting(pageView, false);
        if (ReaderTextPageView.shouldToastOnFail(pageView)) {
            // runOnUiThread keeps the toast on the main thread whichever thread calls onFail.
            ReaderTextPageView.accessActivity(pageView).runOnUiThread(new FailToastRunnable(this));
        } else {
            ReaderTextPageView.showAdFallback(pageView, fallbackView);
        }
    }

    public AppDownloadAdCallback(ReaderTextPageView pageView, TextView textView, TextView fallbackView, boolean showFirst, boolean showSecond, String defaultText) {
        this.pageView = pageView;
        this.textView = textView;
        this.fallbackView = fallbackView;
        this.showFirst = showFirst;
        this.showSecond = showSecond;
        this.defaultText = defaultText;
    }
}
