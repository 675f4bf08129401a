/*
 * Holds three lists of strategies: head serial non-bidding, tail serial bidding and tail parallel
 * bidding. It only stores and returns list references and never fills, sorts or copies them.
 * Before construction or a setter call, the tail parallel list is null, while the other two start
 * as empty lists.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告混合竞价结果
 */
public class AdComposeBiddingBean extends BaseGsonBean {

  /**
   * 头部串行广告（非竞价）
   */
  private List<AdConfigDataResponse.PositionsBean.StrategiesBean> headSerialNotBiddingList = new ArrayList<>();

  /**
   * 尾部串行竞价广告
   */
  private List<AdConfigDataResponse.PositionsBean.StrategiesBean> tailSerialBiddingList = new ArrayList<>();

  /**
   * 尾部并行竞价广告
   */
  private List<AdConfigDataResponse.PositionsBean.StrategiesBean> tailParallelBiddingList;

  /**
   * Replaces both pre-built empty lists with the arguments, so a null argument makes that getter
   * return null. Each list is shared with the caller, so later changes to it on either side show
   * up in both places.
   */
  public AdComposeBiddingBean(
      List<AdConfigDataResponse.PositionsBean.StrategiesBean> headSerialNotBiddingList,
      List<AdConfigDataResponse.PositionsBean.StrategiesBean> tailSerialBiddingList,
      List<AdConfigDataResponse.PositionsBean.StrategiesBean> tailParallelBiddingList) {
    new ArrayList<>();
    this.headSerialNotBiddingList = headSerialNotBiddingList;
    this.tailSerialBiddingList = tailSerialBiddingList;
    this.tailParallelBiddingList = tailParallelBiddingList;
  }

  /**
   * Returns the stored list itself, so changes made through it change this bean as well.
   */
  public List<AdConfigDataResponse.PositionsBean.StrategiesBean> getHeadSerialNotBiddingList() {
    return headSerialNotBiddingList;
  }

  public List<AdConfigDataResponse.PositionsBean.StrategiesBean> getTailParallelBiddingList() {
    return tailParallelBiddingList;
  }

  public List<AdConfigDataResponse.PositionsBean.StrategiesBean> getTailSerialBiddingList() {
    return tailSerialBiddingList;
  }

  public void setHeadSerialNotBiddingList(
      List<AdConfigDataResponse.PositionsBean.StrategiesBean> headSerialNotBiddingList) {
    this.headSerialNotBiddingList = headSerialNotBiddingList;
  }

  public void setTailParallelBiddingList(
      List<AdConfigDataResponse.PositionsBean.StrategiesBean> tailParallelBiddingList) {
    this.tailParallelBiddingList = tailParallelBiddingList;
  }

  public void setTailSerialBiddingList(
      List<AdConfigDataResponse.PositionsBean.StrategiesBean> tailSerialBiddingList) {
    this.tailSerialBiddingList = tailSerialBiddingList;
  }
}
