/*
 * Receives the TTAdNative handle for a draw-feed request. When the handle is present it builds an
 * AdSlot for the code id and image size, sends a request report and starts an express draw-feed
 * load whose result goes to DrawFeedAdListener. A missing handle, or onFail2, only reports failure
 * to the caller.
 */
package com.ixlefen.cooperate.adsdk.csj;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import adcallback.AdShowDataCallback;

class DrawFeedAdRequestCallback implements CSJAdManager.TTAdNativeCallback {

    /**
     * manager, callback, param and bean are package-private so that DrawFeedAdListener can read
     * them.
     */
    final CSJAdManager manager;
    final AdShowDataCallback callback;
    private final String codeId;
    private final int width;
    private final int height;
    final AdRequestParam param;
    final AdSelectStrategyBean bean;

    public DrawFeedAdRequestCallback(CSJAdManager manager, AdShowDataCallback callback, String codeId,
                                     int width, int height, AdRequestParam param, AdSelectStrategyBean bean) {
        this.manager = manager;
        this.callback = callback;
        this.codeId = codeId;
        this.width = width;
        this.height = height;
        this.param = param;
        this.bean = bean;
    }


    @Override
    public void onSuccess2(TTAdNative ttAdNative) {
        if (ttAdNative == null) {
            if (callback != null) {
                callback.onFail("CSJAdManager.requestDrawAd() -> mTTAdNative==null");
            }
        } else {
            // Asks for one ad with TTAdLoadType.LOAD, giving width and height as the accepted
            // image size.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setImageAcceptedSize(width, height)
                    .setAdCount(1)
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .build();
            // The request report is sent before the load starts, so it comes ahead of any response
            // report from the listener.
            manager.doRequestReport(param, bean, param.getBookId());
            ttAdNative.loadExpressDrawFeedAd(adSlot, new DrawFeedAdListener(this));
        }
    }

    @Override
    public void onFail2() {
        if (callback != null) {
            callback.onFail("CSJAdManager.requestDrawFeedAd() -> get fail");
        }
    }
}
