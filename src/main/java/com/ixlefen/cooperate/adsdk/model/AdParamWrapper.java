/*
 * Bundles a request parameter object with the chosen strategy, plus whether the ad came from a
 * bidding pool and that ad's hash code. It only stores what it is given and does no checks.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.qq.reader.common.gsonbean.BaseGsonBean;

public class AdParamWrapper extends BaseGsonBean {

  /**
   * 广告请求参数
   */
  private AdRequestParam adRequestParam;
  /**
   * 选择的广告策略对象
   */
  private AdSelectStrategyBean adSelectStrategyBean;
  /**
   * 是否来自竞价池
   */
  private boolean fromBiddingPool;
  /**
   * 竞价池中广告的hashCode
   */
  private int biddingPoolAdHashCode;

  /**
   * Every field starts as null, false or 0.
   */
  public AdParamWrapper() {
  }

  /**
   * Leaves fromBiddingPool false and biddingPoolAdHashCode 0.
   */
  public AdParamWrapper(AdRequestParam adRequestParam,
      AdSelectStrategyBean adSelectStrategyBean) {
    this.adRequestParam = adRequestParam;
    this.adSelectStrategyBean = adSelectStrategyBean;
  }

  /**
   * Sets all four fields at once; the hash code is stored as passed and is never computed here.
   */
  public AdParamWrapper(AdRequestParam adRequestParam,
      AdSelectStrategyBean adSelectStrategyBean, boolean fromBiddingPool,
      int biddingPoolAdHashCode) {
    this.adRequestParam = adRequestParam;
    this.adSelectStrategyBean = adSelectStrategyBean;
    this.fromBiddingPool = fromBiddingPool;
    this.biddingPoolAdHashCode = biddingPoolAdHashCode;
  }

  public AdRequestParam getAdRequestParam() {
    return adRequestParam;
  }

  public AdSelectStrategyBean getAdSelectStrategyBean() {
    return adSelectStrategyBean;
  }

  /**
   * Returns 0 both when never set and when the stored code is 0, so check isFromBiddingPool before
   * relying on the value.
   */
  public int getBiddingPoolAdHashCode() {
    return biddingPoolAdHashCode;
  }

  public boolean isFromBiddingPool() {
    return fromBiddingPool;
  }

  public void setAdRequestParam(AdRequestParam adRequestParam) {
    this.adRequestParam = adRequestParam;
  }

  public void setAdSelectStrategyBean(AdSelectStrategyBean adSelectStrategyBean) {
    this.adSelectStrategyBean = adSelectStrategyBean;
  }

  public void setBiddingPoolAdHashCode(int biddingPoolAdHashCode) {
    this.biddingPoolAdHashCode = biddingPoolAdHashCode;
  }

  public void setFromBiddingPool(boolean fromBiddingPool) {
    this.fromBiddingPool = fromBiddingPool;
  }
}
