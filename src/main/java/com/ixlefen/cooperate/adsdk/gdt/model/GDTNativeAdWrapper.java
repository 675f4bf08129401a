/*
 * Wraps native ad data as a bidding candidate, with the same validity checks, release and logging
 * as the banner wrapper. It also adjusts the price: when the selected strategy is a bidding-group
 * strategy and the ad carries pass-through data, the base price is replaced by a floor price
 * computed from it, the ad's "ecpm_level" value and the strategy, clamped at zero. The constructor
 * stores the ad before deriving the price so this override can see it.
 */
package com.ixlefen.cooperate.adsdk.gdt.model;

import com.qq.e.tg.nativ.NativeUnifiedADData;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.manager.bidding.AbsCommonAd;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import helper.GdtAdParamHelper;

public class GDTNativeAdWrapper extends AbsCommonAd {
    private NativeUnifiedADData nativeAd;

    @Override
    public boolean isBidingPoolCacheValid() {
        // A price clamped to 0 by the floor logic makes this false, keeping the ad out of the
        // pool.
        return this.nativeAd != null && this.biddingPoolCacheTime > 0 && this.biddingPrice > 0 && System.currentTimeMillis() - this.loadTime < this.biddingPoolCacheTime;
    }

    @Override
    public boolean isAdCacheValid() {
        return this.nativeAd != null;
    }

    @Override
    public void release() {
        super.release();
        // If destroy throws, the assignment to null is skipped, so isAdCacheValid still reports
        // true afterwards.
        try {
            if (this.nativeAd != null) {
                Log.d("GDTAdManager", "gdtNativeAd release");
                this.nativeAd.destroy();
                this.nativeAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getBiddingPriceByStrategy(AdSelectStrategyBean adSelectStrategyBean) {
        // The base price is both the fallback and the input to the floor calculation.
        int biddingPriceByStrategy = super.getBiddingPriceByStrategy(adSelectStrategyBean);
        // All five must hold: ad present, pass-through data present, strategy bean and selected
        // strategy non-null, and a bidding-group strategy; otherwise the base price is returned
        // unchanged.
        if (!(this.nativeAd == null || this.nativeAd.getPassThroughData() == null || adSelectStrategyBean == null || adSelectStrategyBean.getSelectedStrategy() == null || !adSelectStrategyBean.getSelectedStrategy().isBiddingGroupStrategy())) {
            int floorPrice = GdtAdParamHelper.calculateFloorPrice(biddingPriceByStrategy, this.nativeAd.getPassThroughData().optString("ecpm_level"), adSelectStrategyBean.getSelectedStrategy());
            Log.d("GDTAdManager", " ecpm level " + this.nativeAd.getPassThroughData().optString("ecpm_level") + " , ecpm " + this.nativeAd.getECPM() + " floor price " + floorPrice);
            // Negative floors clamp to zero, e.g. -5 becomes 0, while 120 stays 120.
            biddingPriceByStrategy = Math.max(floorPrice, 0);
        }
        return biddingPriceByStrategy;
    }

    public NativeUnifiedADData getNativeAd() {
        return this.nativeAd;
    }

    public GDTNativeAdWrapper(long loadTime, NativeUnifiedADData nativeUnifiedADData, long strategyId, long biddingPoolCacheTime, AdSelectStrategyBean adSelectStrategyBean) {
        this.loadTime = loadTime;
        // This must precede the price call below; with nativeAd still null the override would skip
        // the floor price and keep the base price.
        this.nativeAd = nativeUnifiedADData;
        this.strategyId = strategyId;
        this.biddingPoolCacheTime = biddingPoolCacheTime;
        this.adSelectStrategyBean = adSelectStrategyBean;
        this.biddingPrice = getBiddingPriceByStrategy(adSelectStrategyBean);
    }

    @Override
    public void win(int i) {
        // Bidding outcomes are only logged; the stored price is not changed.
        Log.i("GDTAdManager", "bidding win price " + this.biddingPrice + " vs " + i);
    }

    @Override
    public void loss(int winPrice, int lossCode, String lossReason, String winBidder) {
        Log.e("GDTAdManager", "bidding loss,the win price is  " + winPrice + " and winBidder is " + winBidder + ",lossCode" + lossCode + ",lossReason is " + lossReason);
    }

    @Override // com.ixlefen.cooperate.adsdk.manager.bidding.AbsCommonAd
    public int getPlatform() {
        // Same platform code and name as the banner wrapper.
        return 4;
    }

    @Override // com.ixlefen.cooperate.adsdk.manager.bidding.AbsCommonAd
    public String getPlatformName() {
        return "gdt";
    }

    @Override // com.ixlefen.cooperate.adsdk.manager.bidding.AbsCommonAd
    public void setPrice(int i) {
        Log.e("GDTAdManager", "bidding  win price is  " + i);
    }
}
