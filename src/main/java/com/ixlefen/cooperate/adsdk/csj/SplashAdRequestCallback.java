/*
 * Receives the TTAdNative handle for a splash request. With a handle it logs the start, builds a
 * CSJAdSplashView from the handle, request parameters, splash wrapper and bean, and loads it into
 * the activity. The SplashAdLoadCallback it uses for that load keeps both this callback and the
 * view. A null handle and onFail2 report the same code and message to the caller.
 */
package com.ixlefen.cooperate.adsdk.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.ixlefen.cooperate.adsdk.csj.view.CSJAdSplashView;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;

import ads.AdRequestCallback;

import ad.helper.StrategyLogger;

/**
 * @ClassName SplashAdRequestCallback
 * @Deprecation 开屏广告请求回调
 */
class SplashAdRequestCallback implements CSJAdManager.TTAdNativeCallback {

    /**
     * manager, callback and bean are package-private because SplashAdLoadCallback reads them.
     */
    final CSJAdManager manager;
    final AdRequestCallback callback;
    final AdSelectStrategyBean bean;
    private final AdRequestParam param;
    private final AdSplashAdWrapper wrapper;
    private final Activity activity;

    SplashAdRequestCallback(CSJAdManager manager, AdRequestCallback callback, AdSelectStrategyBean bean,
                            AdRequestParam param, AdSplashAdWrapper wrapper, Activity activity) {
        this.manager = manager;
        this.callback = callback;
        this.bean = bean;
        this.param = param;
        this.wrapper = wrapper;
        this.activity = activity;
    }

    @Override
    public void onSuccess2(TTAdNative ttAdNative) {
        if(ttAdNative == null){
            if(this.callback!=null){
                // Uses the same code and message as onFail2, so both cases look alike to the
                // caller.
                this.callback.onFail(20233006,
                        "CSJAdManager.requestSplashAd() -> ttAdNative==null");
            }
        }else {
            StrategyLogger.logSelectedStrategy("CSJAdManager", "requestSplashAd() -> start", bean);
            CSJAdSplashView view = new CSJAdSplashView(ttAdNative, param, wrapper, bean);
            // A new view is created for each request and is saved in the manager only once the
            // load succeeds.
            view.loadSplash(activity, new SplashAdLoadCallback(this, view));
        }
    }

    @Override
    public void onFail2() {
        if(this.callback!=null){
            this.callback.onFail(20233006,
                    "CSJAdManager.requestSplashAd() -> ttAdNative==null");
        }
    }
}
