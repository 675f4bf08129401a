/*
 * Handles the SDK's express-banner load result for a BannerRequestCallback. On success it counts
 * one response for adId and wraps each non-null ad in a CSJBannerAdWrapper. Each wrapper is added
 * to the manager's native ad cache under adId, and a response report is sent with the ad's
 * interaction name and bidding price; the caller is then told once. Errors and empty results only
 * log and report failure to the caller.
 */
package com.ixlefen.cooperate.adsdk.csj;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ixlefen.cooperate.adsdk.csj.model.CSJBannerAdWrapper;
import com.ixlefen.cooperate.adsdk.manager.bidding.AbsCommonAd;

import java.util.List;

import interaction.InteractionTypeMapper;

import ad.helper.StrategyLogger;

/**
 * @ClassName BannerNativeExpressListener
 * @Deprecation banner 广告的请求回调
 */
class BannerNativeExpressListener implements TTAdNative.NativeExpressAdListener {

    private final BannerRequestCallback requestCallback;
    /**
     * Key for both the response count and the cache; it comes from the constructor rather than
     * from the bean's position.
     */
    private final long adId;

    public BannerNativeExpressListener(BannerRequestCallback requestCallback, long adId) {
        this.requestCallback = requestCallback;
        this.adId = adId;
    }

    @Override
    public void onError(int code, String message) {
        // On error two log lines are written, the second carrying the SDK code and message, and no
        // ad-error report is sent.
        StrategyLogger.logSelectedStrategy("CSJAdManager", "requestBannerAdData() -> error", requestCallback.bean);
        StrategyLogger.logSelectedStrategy("CSJAdManager", "CSJAdBannerView.loadAd() -> error : code = " + code
                + ",message = " + message, requestCallback.bean);
        if(requestCallback.callback!=null){
            requestCallback.callback.onFail("CSJAdManager.requestBannerAdData() -> onError()");
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        StrategyLogger.logSelectedStrategy("CSJAdManager", "CSJAdBannerView.loadAd() -> success", requestCallback.bean);
        // Only the first element is tested for null, and later null entries are skipped in the
        // loop. For [ad, null, ad] the count rises once, two wrappers are cached, two response
        // reports go out and onSuccess fires once.
        if (ads == null || ads.isEmpty() || ads.get(0) == null) {
            if (requestCallback.callback != null) {
                requestCallback.callback.onFail("CSJAdManager.requestBannerAdData() -> onError()");
            }
            return;
        }
        StrategyLogger.logSelectedStrategy("CSJAdManager", "requestBannerAdData() -> success", requestCallback.bean);
        requestCallback.manager.addAdResponseCount(adId);
        for (int i = 0; i < ads.size(); i++) {
            if(ads.get(i) != null){
                AbsCommonAd wrapper =  new CSJBannerAdWrapper(System.currentTimeMillis(), ads.get(i),
                        requestCallback.bean.getSelectedStrategy().getId(),
                        requestCallback.manager.getBiddingPoolCacheTime(requestCallback.bean),
                        requestCallback.bean);
                requestCallback.manager.addNativeAdCache(adId, wrapper, requestCallback.bean);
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
