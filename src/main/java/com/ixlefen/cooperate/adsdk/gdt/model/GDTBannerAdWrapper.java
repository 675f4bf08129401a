/*
 * Wraps a banner view as a bidding candidate reported as platform 4, named "gdt". The constructor
 * records load time, strategy id, pool cache lifetime and strategy, then derives the bid price
 * through the base class. Two checks read that state: pool validity needs the view, a positive
 * cache time, a positive price and an age under the cache time, while plain cache validity needs
 * only the view. release destroys the view and clears the field, after which both checks fail.
 * win, loss and setPrice only log.
 */
package com.ixlefen.cooperate.adsdk.gdt.model;

import android.util.Log;

import com.qq.e.tg.banner2.UnifiedBannerView;
import com.ixlefen.cooperate.adsdk.manager.bidding.AbsCommonAd;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

public class GDTBannerAdWrapper extends AbsCommonAd {
    private UnifiedBannerView unifiedBannerView;

    @Override
    public boolean isBidingPoolCacheValid() {
        // loadTime must be on the currentTimeMillis clock: loaded at 10000 with a 30000 cache
        // time, the entry is valid until 39999 and invalid from 40000; a zero cache time or zero
        // price disables pooling.
        return this.unifiedBannerView != null && this.biddingPoolCacheTime > 0 && this.biddingPrice > 0 && System.currentTimeMillis() - this.loadTime < this.biddingPoolCacheTime;
    }

    @Override
    public boolean isAdCacheValid() {
        // Looser than the pool check: age and price are ignored.
        return this.unifiedBannerView != null;
    }

    @Override
    public void release() {
        super.release();
        // Nulling the field after destroy makes a second release a no-op.
        UnifiedBannerView bannerView = this.unifiedBannerView;
        if (bannerView != null) {
            bannerView.destroy();
            this.unifiedBannerView = null;
        }
    }

    public void setUnifiedBannerView(UnifiedBannerView unifiedBannerView) {
        this.unifiedBannerView = unifiedBannerView;
    }

    public UnifiedBannerView getBannerView() {
        return this.unifiedBannerView;
    }

    /**
     * The price is derived last, after the view and strategy are stored.
     */
    public GDTBannerAdWrapper(long loadTime, UnifiedBannerView unifiedBannerView, long strategyId, long biddingPoolCacheTime, AdSelectStrategyBean adSelectStrategyBean) {
        this.loadTime = loadTime;
        this.unifiedBannerView = unifiedBannerView;
        this.strategyId = strategyId;
        this.biddingPoolCacheTime = biddingPoolCacheTime;
        this.adSelectStrategyBean = adSelectStrategyBean;
        this.biddingPrice = getBiddingPriceByStrategy(adSelectStrategyBean);
    }

    @Override
    public void win(int i) {
        // Win and loss notifications are only logged here.
        Log.i("GDTAdManager", "bidding win price " + this.biddingPrice + " vs " + i);
    }

    @Override
    public void loss(int winPrice, int lossCode, String lossReason, String winBidder) {
        Log.e("GDTAdManager", "bidding loss,the win price is  " + winPrice + " and winBidder is " + winBidder + ",lossCode" + lossCode + ",lossReason is " + lossReason);
    }

    @Override // com.ixlefen.cooperate.adsdk.manager.bidding.AbsCommonAd
    public int getPlatform() {
        // Same platform code and name as the native wrapper.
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
