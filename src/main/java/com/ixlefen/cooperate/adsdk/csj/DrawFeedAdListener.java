/*
 * Handles the result of the express draw-feed load that DrawFeedAdRequestCallback starts. A
 * failure is logged and passed to the caller with the SDK code and message, then reported through
 * AdReportHelper under the bean's position id. On success it bumps that position's response count
 * once and caches a CSJTemplateAdWrapper for each non-null ad. It sends one response report per
 * cached ad, then calls the caller's onSuccess once.
 */
package com.ixlefen.cooperate.adsdk.csj;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ixlefen.cooperate.adsdk.csj.model.CSJTemplateAdWrapper;
import com.ixlefen.cooperate.adsdk.manager.bidding.AbsCommonAd;

import java.util.List;

import interaction.InteractionTypeMapper;

import ad.helper.AdReportHelper;
import ad.helper.StrategyLogger;

class DrawFeedAdListener implements TTAdNative.NativeExpressAdListener {

    private final DrawFeedAdRequestCallback requestCallback;

    public DrawFeedAdListener(DrawFeedAdRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    @Override
    public void onError(int code, String message) {
        StrategyLogger.logSelectedStrategy("CSJAdManager", "requestDrawFeedAd() -> error = " + message,
                requestCallback.bean);
        if (requestCallback.callback != null) {
            requestCallback.callback.onFail("CSJAdManager.requestDrawFeedAd() -> onError():code = " + code
                    + " ,msg = " + message);
        }
        // The error report is sent even when no caller callback was given.
        long id = requestCallback.bean.getPositionsBean().getId();
        AdReportHelper.reportAdError(id, requestCallback.param, requestCallback.bean.getSelectedStrategy(),
                String.valueOf(code), message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        StrategyLogger.logSelectedStrategy("CSJAdManager", "requestDrawFeedAd() -> success ads.size() =  "
                + (ads == null ? 0 : ads.size()), requestCallback.bean);
        // A null or empty list is a failure for the caller, but it is neither counted as a
        // response nor reported as an ad error.
        if (ads == null || ads.isEmpty()) {
            if (requestCallback.callback != null)
                requestCallback.callback.onFail("CSJAdManager.requestDrawFeedAd() -> 请求到的广告数据为空");
            return;
        }
        long id = requestCallback.bean.getPositionsBean().getId();
        requestCallback.manager.addAdResponseCount(id);
        // Null entries are skipped, so with [ad, null] the count rises once and one ad is cached
        // and reported.
        for (int i = 0; i < ads.size(); i++) {
            TTNativeExpressAd nativeExpressAd = ads.get(i);
            if (nativeExpressAd != null) {
                // Each wrapper gets its own creation time and the cache time the manager derives
                // from the bean. Its bidding price then feeds the response report as a decimal
                // string.
                AbsCommonAd wrapper = new CSJTemplateAdWrapper(System.currentTimeMillis(), nativeExpressAd,
                        requestCallback.bean.getSelectedStrategy().getId(),
                        requestCallback.manager.getBiddingPoolCacheTime(requestCallback.bean), requestCallback.bean);
                requestCallback.manager.addNativeAdCache(id, wrapper, requestCallback.bean);
                String interactionType = InteractionTypeMapper.getInteractionName(ads.get(i).getInteractionType());
                int price = wrapper.getBiddingPrice();
                requestCallback.manager.doResponseReport(requestCallback.param, requestCallback.bean, requestCallback.param.getBookId(),
                        interactionType, String.valueOf(price));
            }
        }
        if (requestCallback.callback != null) {
            requestCallback.callback.onSuccess(requestCallback.bean);
        }
    }
}
