/*
 * Receives the outcome of an app-download ad request for a pay page and routes it back into
 * ReaderPayPageView, calling its static helpers with the page view and widgets captured at
 * construction. A failure clears the page's ad-loading flag. It then either posts a ShowToastTask
 * to the activity's UI thread or shows a failure state in statusView. A success either renders the
 * ads at once or, when the page asks for a delay, hands them to a DelayedAdRefresh. Both runnables
 * read their values back from this object's final fields.
 */
package com.qq.reader.module.scroll.page.pay;

import android.widget.TextView;

import com.qq.reader.module.readpage.AppDownloadAdUnlockManager;
import com.qq.reader.talmero.R;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.model.AppDownloadAdBean;

import java.util.ArrayList;

import helpers.FileUtil;

public class AppAdLoadCallback implements AppDownloadAdUnlockManager.AdLoadCallback {
    /**
     * Both flags pass through unchanged to showDownloadAppAds; nothing in this class reads them.
     */
    public final boolean flagOne;
    public final boolean flagTwo;
    public final TextView downloadButton;
    public final ReaderPayPageView pageView;
    public final TextView statusView;
    public final String adText;

    public AppAdLoadCallback(ReaderPayPageView view, TextView downloadButton, TextView statusView, boolean flagOne, boolean flagTwo, String adText) {
        this.pageView = view;
        this.downloadButton = downloadButton;
        this.statusView = statusView;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.adText = adText;
    }

    @Override
    public void onFail(String errorMesssage) {
        Log.d("ReaderPayPageView", "getDownloadAppAd fail " + errorMesssage);
        // The loading flag is set false before a branch is chosen, so it is reset whichever way
        // the failure is shown.
        ReaderPayPageView.setAdLoading(this.pageView, false);
        if (ReaderPayPageView.shouldToastOnAdFail(this.pageView)) {
            // The toast is posted with runOnUiThread, so it runs on the activity's main thread
            // whatever thread delivers onFail.
            ReaderPayPageView.getActivity(this.pageView).runOnUiThread(new ShowToastTask(this));
        } else {
            ReaderPayPageView.showAdFailState(this.pageView, this.statusView);
        }
    }

    @Override
    public void onLoadStart() {
        String str = FileUtil.getString(R.string.h3);
        // The button may be null, and then the start of loading changes no text.
        if (this.downloadButton != null) {
            this.downloadButton.setText(str);
        }
    }

    @Override
    public void onAdsLoaded(ArrayList<AppDownloadAdBean> arrayList) {
        Log.d("ReaderPayPageView", "getDownloadAppAd success");
        if (ReaderPayPageView.isAdDisplayDelayed(this.pageView)) {
            // The delay flag is cleared as soon as the refresh is posted, not when it runs. So
            // only this one result is held back by 200 ms, and a later result is shown at once.
            ReaderPayPageView.getMainHandler(this.pageView).postDelayed(new DelayedAdRefresh(this, arrayList), 200);
            ReaderPayPageView.setAdDisplayDelayed(this.pageView, false);
            return;
        }
        ReaderPayPageView.showDownloadAppAds(this.pageView, arrayList, this.downloadButton, this.statusView, this.flagOne, this.flagTwo, this.adText);
    }

}
