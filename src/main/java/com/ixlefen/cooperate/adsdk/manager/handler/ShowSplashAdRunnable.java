/*
 * Shows a loaded splash ad on the main thread and connects the manager's events to a
 * SplashAdShowListener. The tracker is looked up by the selected strategy id of the show handler's
 * strategy, the same key the request side registers it under.
 */
package com.ixlefen.cooperate.adsdk.manager.handler;

import android.app.Activity;

import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.manager.AbsAdManager;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import threading.MainThreadRunner;

/**
 * UI runnable for showing splash ad.
 */
public class ShowSplashAdRunnable implements MainThreadRunner.UiRunnable {

    public final SplashAdShowHandler outer;
    public final AbsAdManager manager;
    public final Activity activity;
    public final AdSelectStrategyBean bean;

    public ShowSplashAdRunnable(SplashAdShowHandler outer,
                                 AbsAdManager manager,
                                 Activity activity,
                                 AdSelectStrategyBean bean) {
        this.outer = outer;
        this.manager = manager;
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void runOnUiThread() {
        Log.d("TAG_AdManager.AbsAdHandler", "requestComposeSplashAd success, absAdManager.showSplashAd");
        // Null when no tracker is stored under that id, for example after a failed request removed
        // it or a close cleared the map; the listener checks for this.
        AdRequestTracker tracker = (AdRequestTracker) AbsAdHandler.getTimeoutCallbacks(outer.handler).get(outer.strategy.getSelectedStrategy().getId());
        manager.showSplashAd(activity, outer.request, bean, new SplashAdShowListener(this, tracker));
    }
}
