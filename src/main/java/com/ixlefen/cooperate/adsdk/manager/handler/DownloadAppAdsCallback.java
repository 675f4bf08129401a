/*
 * Receives the result of getting an ad manager for one platform while fetching download-app ads. A
 * ready manager is asked for the ads with a DownloadAppAdsResultCallback that reads this object's
 * fields. A null manager or a failure is logged, and the handler is called again with the next
 * strategy from AdStrategySelector, keeping the same activity, request and listener.
 */
package com.ixlefen.cooperate.adsdk.manager.handler;

import android.app.Activity;

import com.ixlefen.cooperate.adsdk.manager.AbsAdManager;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import ads.AdGetFailListener;
import ads.AdManagerCallback;

import ad.helper.AdStrategySelector;
import ad.helper.StrategyLogger;

/**
 * Initialization callback for downloading app ads.
 */
public class DownloadAppAdsCallback implements AdManagerCallback {

    /**
     * Owning handler; every retry goes back through its downloadAppAdsByStrategy.
     */
    public final AbsAdHandler handler;
    /**
     * Platform id, used only in the failure log lines.
     */
    public final int platform;
    public final Activity activity;
    public final AdRequestParam request;
    public final AdSelectStrategyBean strategy;
    /**
     * Caller's listener, passed unchanged down every retry and read by the result callback when it
     * gives up.
     */
    public final AdGetFailListener callback;

    public DownloadAppAdsCallback(AbsAdHandler handler,
                                   int platform,
                                   Activity activity,
                                   AdRequestParam request,
                                   AdSelectStrategyBean strategy,
                                   AdGetFailListener callback) {
        this.handler = handler;
        this.platform = platform;
        this.activity = activity;
        this.request = request;
        this.strategy = strategy;
        this.callback = callback;
    }

    @Override
    public void onManagerReady(AbsAdManager manager) {
        // A null manager takes the same path as onFail, without a failure message in the log.
        if (manager == null) {
            StrategyLogger.logFailure("AbsAdHandler.getDownloadAppAds -> platform = " + platform + ", absAdManager == null");
            handler.downloadAppAdsByStrategy(activity, request, AdStrategySelector.selectStrategy(strategy), callback);
            return;
        }
        // The current strategy, not the next one, goes to the manager; the result callback picks
        // the next one itself if this attempt fails.
        manager.getDownloadAppAds(activity, request, strategy, new DownloadAppAdsResultCallback(this));
    }

    @Override
    public void onFail(String failMsg) {
        StrategyLogger.logFailure("AbsAdHandler.getDownloadAppAds -> platform = " + platform + ", absAdManager == null," + failMsg);
        handler.downloadAppAdsByStrategy(activity, request, AdStrategySelector.selectStrategy(strategy), callback);
    }
}
