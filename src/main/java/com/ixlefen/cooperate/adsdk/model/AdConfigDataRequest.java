/*
 * Three public fields with no checks: config version, a sex value and the channel parameter;
 * numbers not set stay 0.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.qq.reader.common.gsonbean.BaseGsonBean;

public class AdConfigDataRequest extends BaseGsonBean {


  /**
   * 广告配置版本号
   */
  public long version;

  public int sex;

  /**
   * 广告平台与性别，非性别的所需参数
   */
  public String channelParam;
}
