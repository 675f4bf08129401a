/*
 * A plain value holder for one popup entry, with a getter and a setter for each field, covering
 * identity, images, a deeplink, a start/end time window, show counts and floating-button settings.
 * No method checks or changes a value, so callers must handle nulls, ranges and the meaning of the
 * int flags themselves. Because BaseGsonBean is the superclass, the fields are likely filled from
 * JSON by name, which makes renaming a field risky.
 */
package com.qq.reader.module.popup;

import com.qq.reader.common.gsonbean.BaseGsonBean;

public class UserWelfarePopupItemBean extends BaseGsonBean {
  private String deeplink;
  /**
   * Start and end times are kept as raw longs with no unit given here and no check that startTime
   * comes before endTime.
   */
  private long endTime;
  private String floatButtonDp;
  private String floatButtonImageUrl;
  private long floatButtonRemainTime;
  /**
   * Flag-like values such as hasReceived, rewardByNewClient and showFloatButton are stored as ints
   * exactly as set. This class never reads them as booleans.
   */
  private int hasReceived;
  private String id;
  private String imageUrl;
  private int nodeId;
  private int rewardByNewClient;
  private int showFloatButton;
  private int showTimes;
  private long startTime;
  private int type;

  public int getHasReceived() {
    return hasReceived;
  }

  public int getNodeId() {
    return nodeId;
  }

  public int getRewardByNewClient() {
    return rewardByNewClient;
  }

  public long getStartTime() {
    return startTime;
  }

  public String getDeeplink() {
    return deeplink;
  }

  public String getFloatButtonDp() {
    return floatButtonDp;
  }

  public String getFloatButtonImageUrl() {
    return floatButtonImageUrl;
  }

  public long getFloatButtonRemainTime() {
    return floatButtonRemainTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public int getShowFloatButton() {
    return showFloatButton;
  }

  public String getId() {
    return id;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public int getShowTimes() {
    return showTimes;
  }

  public int getType() {
    return type;
  }

  public void setDeeplink(String deeplink) {
    this.deeplink = deeplink;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public void setFloatButtonDp(String floatButtonDp) {
    this.floatButtonDp = floatButtonDp;
  }

  public void setFloatButtonImageUrl(String floatButtonImageUrl) {
    this.floatButtonImageUrl = floatButtonImageUrl;
  }

  public void setFloatButtonRemainTime(long floatButtonRemainTime) {
    this.floatButtonRemainTime = floatButtonRemainTime;
  }

  public void setHasReceived(int hasReceived) {
    this.hasReceived = hasReceived;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setNodeId(int nodeId) {
    this.nodeId = nodeId;
  }

  public void setRewardByNewClient(int rewardByNewClient) {
    this.rewardByNewClient = rewardByNewClient;
  }

  public void setShowFloatButton(int showFloatButton) {
    this.showFloatButton = showFloatButton;
  }

  public void setShowTimes(int showTimes) {
    this.showTimes = showTimes;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setType(int type) {
    this.type = type;
  }
}
