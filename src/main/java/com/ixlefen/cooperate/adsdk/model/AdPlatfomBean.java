/*
 * Gson bean for a platform from the server config, with its numeric id and app id; toString prints
 * both for logging.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.io.Serializable;

/**
 * 后台下发的广告平台：平台id与该平台的AppId
 */
public class AdPlatfomBean extends BaseGsonBean implements Serializable {

  private int id;
  private String appId;

  public int getId() {
    return id;
  }

  public String getAppId() {
    return appId;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  @Override
  public String toString() {
    return "AdPlatfomBean{" + "id=" + id + ", appId='" + appId + '\'' + '}';
  }
}
