/*
 * Adapts one loaded CSJ TTNativeExpressAd banner to the shared AbsCommonAd bidding model. It
 * stores the load time, strategy and pool cache lifetime, reads the price the SDK reports, passes
 * price, win and loss results on to the ad, and destroys the ad on the main thread when released.
 * Every cache check depends on the wrapped reference being non-null, and release clears it.
 */
package com.ixlefen.cooperate.adsdk.csj.model;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.manager.bidding.AbsCommonAd;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import ad.helper.UiThreadUtils;

public class CSJBannerAdWrapper extends AbsCommonAd {

    private TTNativeExpressAd ttFeedAd;

    public CSJBannerAdWrapper(long loadTime, TTNativeExpressAd ttFeedAd, long strategyId,
                              long biddingPoolCacheTime, AdSelectStrategyBean adSelectStrategyBean) {
        this.loadTime = loadTime;
        this.ttFeedAd = ttFeedAd;
        this.strategyId = strategyId;
        this.biddingPoolCacheTime = biddingPoolCacheTime;
        this.adSelectStrategyBean = adSelectStrategyBean;
        // The bidding price comes from the strategy through the inherited helper, apart from the
        // SDK price that getBiddingPriceOrigin reads.
        this.biddingPrice = getBiddingPriceByStrategy(adSelectStrategyBean);
    }

    @Override
    public int getBiddingPriceOrigin() {
        int price = 0;
        if (ttFeedAd != null && ttFeedAd.getMediaExtraInfo() != null) {
            try {
                // Casting the Object to int unboxes it as an Integer. A missing price (null) or a
                // non-Integer value throws, the exception is caught, and the result stays 0.
                price = (int) ttFeedAd.getMediaExtraInfo().get("price");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return price;
    }

    @Override
    public boolean isBidingPoolCacheValid() {
        // All four conditions must hold. With a 30000 ms cache time and a positive price, an ad
        // loaded 10000 ms ago is valid and one loaded 30000 ms ago is not; a zero or negative
        // cache time or price never passes.
        return ttFeedAd != null && biddingPoolCacheTime > 0 && biddingPrice > 0
                && System.currentTimeMillis() - loadTime < biddingPoolCacheTime;
    }

    @Override
    public void loss(int winPrice, int lossCode, String lossReason, String winBidder) {
        if (ttFeedAd != null) {
            // Only the win price, reason and winner reach the SDK; lossCode appears only in the
            // log.
            ttFeedAd.loss((double) winPrice, lossReason, winBidder);
            Log.d("CSJAdManager"
                    , this + " loss, winPrice=" + winPrice + ",windBidder=" + winBidder + ",lossCode=" + lossCode + ",lossReason=" + lossReason);
        }
    }

    @Override
    public void release() {
        super.release();
        // The base release runs first, and destroy goes through runOnMainThread. Nulling the field
        // makes a repeated release skip destroy, and isAdCacheValid stays true until that task has
        // run.
        UiThreadUtils.runOnMainThread(() -> {
            try {
                if (ttFeedAd != null) {
                    ttFeedAd.destroy();
                    Log.d("CSJAdManager", "CSJ banner release on UI");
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
