/*
 * Adapts one loaded CSJ TTNativeExpressAd template ad to the shared AbsCommonAd bidding model. The
 * constructor captures load time, strategy id, pool cache lifetime and the strategy-based bidding
 * price. The bidding calls then pass the price and the win and loss results to the wrapped ad.
 * release destroys the ad on the main thread and clears the reference, after which getNativeAd
 * returns null and both validity checks fail.
 */
package com.ixlefen.cooperate.adsdk.csj.model;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.manager.bidding.AbsCommonAd;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import ad.helper.UiThreadUtils;

public class CSJTemplateAdWrapper extends AbsCommonAd {

    private TTNativeExpressAd ttFeedAd;

    public CSJTemplateAdWrapper(long loadTime, TTNativeExpressAd ttFeedAd, long strategyId,
                                long biddingPoolCacheTime, AdSelectStrategyBean adSelectStrategyBean) {
        this.loadTime = loadTime;
        this.ttFeedAd = ttFeedAd;
        this.strategyId = strategyId;
        this.biddingPoolCacheTime = biddingPoolCacheTime;
        this.adSelectStrategyBean = adSelectStrategyBean;
        // This price comes from the strategy via the inherited helper, not from the SDK-reported
        // price read in getBiddingPriceOrigin.
        this.biddingPrice = getBiddingPriceByStrategy(adSelectStrategyBean);
    }

    @Override
    public int getBiddingPriceOrigin() {
        int price = 0;
        if (ttFeedAd != null && ttFeedAd.getMediaExtraInfo() != null) {
            try {
                // The cast unboxes through Integer, so a missing key or a value stored as another
                // numeric type throws; the catch prints it and the method returns 0.
                price = (int) ttFeedAd.getMediaExtraInfo().get("price");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return price;
    }

    @Override
    public boolean isBidingPoolCacheValid() {
        // Worked case: biddingPoolCacheTime 20000 ms, price above 0 and loadTime 15000 ms ago is
        // valid, while 25000 ms ago is not; a non-positive cache time or price disables pool
        // caching entirely.
        return ttFeedAd != null && biddingPoolCacheTime > 0 && biddingPrice > 0
                && System.currentTimeMillis() - loadTime < biddingPoolCacheTime;
    }

    @Override
    public void loss(int winPrice, int lossCode, String lossReason, String winBidder) {
        if (ttFeedAd != null) {
            // The SDK receives the win price converted to double, the loss reason and the winning
            // bidder; lossCode is only written to the log.
            ttFeedAd.loss((double) winPrice, lossReason, winBidder);
            Log.d("CSJAdManager"
                    , this + " loss, winPrice=" + winPrice + ",windBidder=" + winBidder + ",lossCode=" + lossCode + ",lossReason=" + lossReason);
        }
    }

    @Override
    public void release() {
        super.release();
        // Destroy is posted through runOnMainThread after the base release. The null check and
        // null-out make repeated release calls harmless, and any exception from destroy is printed
        // rather than thrown.
        UiThreadUtils.runOnMainThread(() -> {
            try {
                if (ttFeedAd != null) {
                    Log.d("CSJAdManager", "CSJ template ad release");
                    ttFeedAd.destroy();
                    ttFeedAd = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void setPrice(int price) {
        if (ttFeedAd != null) {
            ttFeedAd.setPrice((double) price);
        }
    }

    @Override
    public void win(int adPrice) {
        if (ttFeedAd != null) {
            ttFeedAd.win(0.0);
        }
    }

    public TTNativeExpressAd getNativeAd() {
        return ttFeedAd;
    }

    @Override
    public int getPlatform() {
        return 2;
    }

    @Override
    public String getPlatformName() {
        return "csj";
    }

    @Override
    public boolean isAdCacheValid() {
        return ttFeedAd != null;
    }
}
