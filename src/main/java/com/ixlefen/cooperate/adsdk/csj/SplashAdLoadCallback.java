/*
 * Completes a splash load for SplashAdRequestCallback. On success it saves the loaded
 * CSJAdSplashView in the manager under the strategy bean before passing the AdParamWrapper to the
 * caller. On failure it forwards the code and message unchanged.
 */
package com.ixlefen.cooperate.adsdk.csj;

import com.ixlefen.cooperate.adsdk.csj.view.CSJAdSplashView;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;

import ads.AdRequestCallback;

/**
 * @ClassName SplashAdLoadCallback
 * @Deprecation 开屏广告请求回调
 */
class SplashAdLoadCallback implements AdRequestCallback {

    private final SplashAdRequestCallback requestCallback;
    private final CSJAdSplashView view;

    SplashAdLoadCallback(SplashAdRequestCallback requestCallback, CSJAdSplashView view) {
        this.requestCallback = requestCallback;
        this.view = view;
    }

    @Override
    public void onSuccess(AdParamWrapper adParamWrapper) {
        // Saving comes first, so the manager holds the view by the time the caller's onSuccess
        // runs.
        this.requestCallback.manager.savesSplashAd(view, this.requestCallback.bean);
        if(this.requestCallback.callback!=null){
            this.requestCallback.callback.onSuccess(adParamWrapper);
        }
    }

    @Override
    public void onFail(int code, String msg) {
        if(this.requestCallback.callback!=null){
            this.requestCallback.callback.onFail(code, msg);
        }
    }
}
