/*
 * Receives the TTAdNative handle for a feed request. When the handle is present it builds an
 * AdSlot, sends a request report and calls loadFeedAd, with ExpressDrawFeedAdListener taking the
 * result. A null handle, or onFail2, only sends a failure message to the caller.
 */
package com.ixlefen.cooperate.adsdk.csj;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import adcallback.AdShowDataCallback;

class ExpressDrawFeedAdRequestCallback implements CSJAdManager.TTAdNativeCallback {

    /**
     * These four fields are package-private because ExpressDrawFeedAdListener reads them.
     */
    final CSJAdManager manager;
    final AdShowDataCallback callback;
    private final String codeId;
    private final int width;
    private final int height;
    final AdRequestParam param;
    final AdSelectStrategyBean bean;

    public ExpressDrawFeedAdRequestCallback(CSJAdManager manager, AdShowDataCallback callback, String codeId,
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
                callback.onFail("CSJAdManager.requestExpressDrawFeedAd() -> mTTAdNative==null");
            }
        } else {
            // Requests three ads with TTAdLoadType.PRELOAD through loadFeedAd, so results arrive
            // as TTFeedAd, unlike the single express ad DrawFeedAdRequestCallback asks for.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setImageAcceptedSize(width, height)
                    .setAdCount(3)
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                    .build();
            // The request is reported before loading, ahead of any per-ad response reports.
            manager.doRequestReport(param, bean, param.getBookId());
            ttAdNative.loadFeedAd(adSlot, new ExpressDrawFeedAdListener(this));
        }
    }

    @Override
    public void onFail2() {
        if (callback != null) {
            callback.onFail("CSJAdManager.requestExpressDrawFeedAd() -> get fail");
        }
    }
}
