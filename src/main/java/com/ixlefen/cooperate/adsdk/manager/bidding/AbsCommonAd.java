/*
 * Shared base for every loaded platform ad. Subclasses fill loadTime, strategy and the cache
 * window. getBiddingPriceOrigin supplies the platform price, which getBiddingPriceByStrategy can
 * override or raise. release marks the ad dead, which fails both cache checks.
 */
package com.ixlefen.cooperate.adsdk.manager.bidding;

import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.StrategyProperties;

/**
 * 平台拉到的一条广告（原生、Banner、开屏、激励视频的公共部分）：加载时间、所属策略与竞价价格
 */
public abstract class AbsCommonAd implements BiddingAd {
    protected long loadTime;
    protected long strategyId;
    /**
     * 进入竞价池后可留存的时长（毫秒），0 表示不进竞价池
     */
    protected long biddingPoolCacheTime;
    protected AdSelectStrategyBean adSelectStrategyBean;
    protected int biddingPrice;
    /**
     * Volatile, so a release on one thread is seen by cache checks on another.
     */
    protected volatile boolean released;

    public long getLoadTime() {
        return loadTime;
    }

    @Override
    public long getStrategyId() {
        return strategyId;
    }

    @Override
    public int getBiddingPrice() {
        return biddingPrice;
    }

    @Override
    public int getBiddingPriceOrigin() {
        // Base value 0; subclasses that receive a platform price override this.
        return 0;
    }

    /**
     * 策略配置了手动价格时用手动价格，否则用平台返回的价格，且不低于策略的最低出价
     */
    @Override
    public int getBiddingPriceByStrategy(AdSelectStrategyBean adSelectStrategyBean) {
        if (adSelectStrategyBean == null || adSelectStrategyBean.getSelectedStrategy() == null) {
            return 0;
        }
        StrategyProperties properties = adSelectStrategyBean.getSelectedStrategy().getStrategyProperties();
        if (properties == null) {
            return 0;
        }
        // Examples: manual 80 and min 50 give 80; manual 0, origin 0 and min 50 give 50; a
        // negative minimum is clamped to 0.
        int price = properties.getManuallyBiddingPrice() > 0
                ? properties.getManuallyBiddingPrice() : getBiddingPriceOrigin();
        return Math.max(price, Math.max(properties.getMinBidingPrice(), 0));
    }

    @Override
    public boolean isAdCacheValid() {
        return !released;
    }

    @Override
    public boolean isBidingPoolCacheValid() {
        // Needs a price above 0 and a positive cache window. Example: a window of 30,000 ms on an
        // ad loaded 10,000 ms ago is valid; at 30,000 ms it is not.
        return isAdCacheValid() && biddingPoolCacheTime > 0 && getBiddingPrice() > 0
                && System.currentTimeMillis() - loadTime < biddingPoolCacheTime;
    }

    /**
     * 平台没有竞价结果回传接口时不需要通知
     */
    @Override
    public void win(int winPrice) {
    }

    @Override
    public void loss(int winPrice, int lossCode, String lossReason, String winBidder) {
    }

    @Override
    public void setPrice(int price) {
        biddingPrice = price;
    }

    @Override
    public void release() {
        released = true;
    }

    @Override
    public int getPlatform() {
        return adSelectStrategyBean != null && adSelectStrategyBean.getSelectedStrategy() != null
                ? adSelectStrategyBean.getSelectedStrategy().getPlatform() : 0;
    }

    @Override
    public String getPlatformName() {
        // The name is just the numeric platform id as text, e.g. "0" when no strategy is selected.
        return String.valueOf(getPlatform());
    }
}
