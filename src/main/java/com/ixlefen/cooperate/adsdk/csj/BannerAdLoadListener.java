/*
 * Finishes a banner load started by BannerAdRequestCallback. It logs the outcome against that
 * callback's strategy bean and forwards it to the caller's AdShowDataCallback, releasing the
 * manager's banner view when loading fails.
 */
package com.ixlefen.cooperate.adsdk.csj;

import adcallback.AdCallback;

import ad.helper.StrategyLogger;

/**
 * @ClassName BannerAdLoadListener
 * @Deprecation banner 广告的请求回调
 */
class BannerAdLoadListener implements AdCallback {

    private final BannerAdRequestCallback requestCallback;

    public BannerAdLoadListener(BannerAdRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    @Override
    public void onError() {
        StrategyLogger.logSelectedStrategy("CSJAdManager", "requestBannerAdData() -> error", requestCallback.bean);
        // The view that failed was stored in the manager by BannerAdRequestCallback.onSuccess2, so
        // it is released before the caller hears of the failure.
        requestCallback.manager.releaseBannerAd();
        if (requestCallback.callback != null) {
            requestCallback.callback.onFail("CSJAdManager.requestBannerAdData() -> onError()");
        }
    }

    @Override
    public void onSuccess() {
        StrategyLogger.logSelectedStrategy("CSJAdManager", "requestBannerAdData() -> success", requestCallback.bean);
        if (this.requestCallback.callback != null)
            this.requestCallback.callback.onSuccess(requestCallback.bean);
    }
}
