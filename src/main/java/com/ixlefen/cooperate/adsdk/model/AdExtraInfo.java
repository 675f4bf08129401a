/*
 * Carries a bidding price that only Builder can set. setPrice records the price and returns the
 * builder for chaining, and each build copies it into a new instance; a price never set stays 0.
 */
package com.ixlefen.cooperate.adsdk.model;

/**
 * 广告扩展信息
 */
public class AdExtraInfo {

  private int biddingPrice;

  public int getBiddingPrice() {
    return biddingPrice;
  }

  public static class Builder {

    /**
     * 竞价金额
     */
    private int biddingPrice;

    public AdExtraInfo build() {
      AdExtraInfo adExtraInfo = new AdExtraInfo();
      adExtraInfo.biddingPrice = biddingPrice;
      return adExtraInfo;
    }

    public Builder setPrice(int biddingPrice) {
      this.biddingPrice = biddingPrice;
      return this;
    }
  }
}
