/*
 * Plain holder of three integer animation-style settings whose getters and setters do no range
 * checks, so any value not set stays 0.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.qq.reader.common.gsonbean.BaseGsonBean;

public class AdAnimStyleBean extends BaseGsonBean {

  private int inStyle;  // 出现动效
  private int intervalCount;
  private int transStyle;

  public int getInStyle() {
    return inStyle;
  }

  public int getIntervalCount() {
    return intervalCount;
  }

  public int getTransStyle() {
    return transStyle;
  }

  public void setInStyle(int inStyle) {
    this.inStyle = inStyle;
  }

  public void setIntervalCount(int intervalCount) {
    this.intervalCount = intervalCount;
  }

  public void setTransStyle(int transStyle) {
    this.transStyle = transStyle;
  }
}
