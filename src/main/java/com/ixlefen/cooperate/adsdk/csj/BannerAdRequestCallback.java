/*
 * Receives the TTAdNative handle for a banner request, or a failure, through the CSJAdManager
 * callback interface. With a handle it creates a new CSJBannerAdView, stores it in the manager's
 * mBannerAd and starts the load. It passes itself to BannerAdLoadListener, which reaches the
 * manager, bean and caller callback through the package-private fields.
 */
package com.ixlefen.cooperate.adsdk.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.ixlefen.cooperate.adsdk.csj.view.CSJBannerAdView;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import adcallback.AdShowDataCallback;

/**
 * @ClassName BannerAdRequestCallback
 * @Deprecation banner 广告的请求回调
 */
class BannerAdRequestCallback implements CSJAdManager.TTAdNativeCallback {

    /**
     * manager, callback and bean are left package-private because BannerAdLoadListener reads them
     * directly.
     */
    final CSJAdManager manager;
    final AdShowDataCallback callback;
    private final Activity activity;
    private final AdRequestParam param;
    final AdSelectStrategyBean bean;
    private final String codeId;

    public BannerAdRequestCallback(CSJAdManager manager, AdShowDataCallback callback, Activity activity,
                                   AdRequestParam param, AdSelectStrategyBean bean, String codeId) {
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
        this.param = param;
        this.bean = bean;
        this.codeId = codeId;
    }


    @Override
    public void onSuccess2(TTAdNative ttAdNative) {
        if (ttAdNative == null) {
            if (callback != null) {
                callback.onFail("CSJAdManager.requestBannerAdData() -> mTTAdNative==null");
            }
        } else {
            // Assigning mBannerAd replaces whatever banner view the manager held;
            // BannerAdLoadListener.onError later releases it through the manager.
            manager.mBannerAd = new CSJBannerAdView();
            manager.mBannerAd.loadBannerAd(activity, param, ttAdNative, bean, codeId, new BannerAdLoadListener(this));
        }
    }

    @Override
    public void onFail2() {
        if (callback != null) {
            callback.onFail("CSJAdManager.requestBannerAdData() -> get fail");
        }
    }
}
