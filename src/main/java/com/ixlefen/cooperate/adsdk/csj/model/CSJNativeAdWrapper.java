/*
 * Adapts one loaded CSJ TTFeedAd to the shared AbsCommonAd bidding model. It records the load
 * time, strategy and pool cache lifetime, reads the SDK-reported price from the ad's media extra
 * info, forwards set-price, win and loss calls to the ad, and destroys it on the main thread on
 * release. The wrapped reference stays non-null until release's main-thread task clears it, and
 * validity depends on that reference.
 */
package com.ixlefen.cooperate.adsdk.csj.model;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.manager.bidding.AbsCommonAd;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import ad.helper.UiThreadUtils;

public class CSJNativeAdWrapper extends AbsCommonAd {

    private TTFeedAd ttFeedAd; // 穿山甲综合feed

    public CSJNativeAdWrapper(long loadTime, TTFeedAd ttFeedAd, long strategyId,
                              long biddingPoolCacheTime, AdSelectStrategyBean adSelectStrategyBean) {
        this.loadTime = loadTime;
        this.ttFeedAd = ttFeedAd;
        this.strategyId = strategyId;
        this.biddingPoolCacheTime = biddingPoolCacheTime;
        this.adSelectStrategyBean = adSelectStrategyBean;
        // The strategy gives this value through the inherited helper, apart from the SDK price
        // returned by getBiddingPriceOrigin.
        this.biddingPrice = getBiddingPriceByStrategy(adSelectStrategyBean);
    }

    @Override
    public int getBiddingPriceOrigin() {
        int price = 0;
        if (ttFeedAd != null && ttFeedAd.getMediaExtraInfo() != null) {
            try {
                // The Object is unboxed through an Integer cast. A null or non-Integer price
                // throws inside the try and leaves the returned price at 0.
                price = (int) ttFeedAd.getMediaExtraInfo().get("price");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return price;
    }

    @Override
    public boolean isBidingPoolCacheValid() {
        // For example, a 60000 ms cache time, a positive price and a load 59000 ms ago pass, while
        // 61000 ms ago fails; a cache time or price of 0 or less always fails.
        return ttFeedAd != null && biddingPoolCacheTime > 0 && biddingPrice > 0
                && System.currentTimeMillis() - loadTime < biddingPoolCacheTime;
    }

    @Override
    public void loss(int winPrice, int lossCode, String lossReason, String winBidder) {
        if (ttFeedAd != null) {
            // lossCode is logged but not given to the SDK, which receives the win price as a
            // double, the reason and the winner.
            ttFeedAd.loss((double) winPrice, lossReason, winBidder);
            Log.d("CSJAdManager", this + " loss, winPrice=" + winPrice + ",windBidder=" + winBidder + ",lossCode=" + lossCode + ",lossReason=" + lossReason);
        }
    }

    @Override
    public void release() {
        super.release();
        // The base release happens immediately, and the SDK destroy goes through runOnMainThread.
        // Clearing the field afterwards stops a second release from destroying twice, and errors
        // during destroy are only printed.
        UiThreadUtils.runOnMainThread(() -> {
            try {
                if (ttFeedAd != null) {
                    Log.d("CSJAdManager", "CSJ native ad release");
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

    public TTFeedAd getNativeAd() {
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
