/*
 * Contract for one ad taking part in bidding: its price (as reported, original or per strategy),
 * cache validity for display and for the bidding pool, win/loss notification with the winning
 * price, and release.
 */
package com.ixlefen.cooperate.adsdk.manager.bidding;

import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

/**
 * 参与竞价的一条广告：出价、竞价结果通知与释放
 */
public interface BiddingAd {
    int getBiddingPrice();

    /**
     * 平台 SDK 返回的原始价格
     */
    int getBiddingPriceOrigin();

    int getBiddingPriceByStrategy(AdSelectStrategyBean adSelectStrategyBean);

    long getStrategyId();

    boolean isAdCacheValid();

    boolean isBidingPoolCacheValid();

    void win(int winPrice);

    void loss(int winPrice, int lossCode, String lossReason, String winBidder);

    void setPrice(int price);

    void release();

    int getPlatform();

    String getPlatformName();
}
