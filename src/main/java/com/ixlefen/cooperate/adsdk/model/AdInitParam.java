/*
 * Holds device identifiers, coordinates and a key/secret pair, each with a plain getter and setter
 * that do no checks. The class is Serializable, so it can be passed as one object.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.io.Serializable;

/**
 * 广告初始化参数
 */
public class AdInitParam extends BaseGsonBean implements Serializable {

  /**
   * imei
   */
  private String imei;
  /**
   * oaid
   */
  private String oaid;
  /**
   * 经度
   */
  private double lng;
  /**
   * 纬度
   */
  private double lat;
  /**
   * Stored as given, and null when never set.
   */
  private String oapsKey;
  private String oapsSecret;

  public String getImei() {
    return imei;
  }

  /**
   * lat and lng stay 0.0 until set, so an unset value cannot be told apart from a real zero
   * coordinate.
   */
  public double getLat() {
    return lat;
  }

  public double getLng() {
    return lng;
  }

  public String getOaid() {
    return oaid;
  }

  public String getOapsKey() {
    return oapsKey;
  }

  public String getOapsSecret() {
    return oapsSecret;
  }

  public void setImei(String imei) {
    this.imei = imei;
  }

  public void setLat(double lat) {
    this.lat = lat;
  }

  public void setLng(double lng) {
    this.lng = lng;
  }

  public void setOaid(String oaid) {
    this.oaid = oaid;
  }

  public void setOapsKey(String oapsKey) {
    this.oapsKey = oapsKey;
  }

  public void setOapsSecret(String oapsSecret) {
    this.oapsSecret = oapsSecret;
  }

  /**
   * Prints all six fields, including the key and secret values.
   */
  @Override
  public String toString() {
    return "AdInitParam{" + "imei='" + imei + '\'' + ", oaid='" + oaid + '\'' + ", lng=" + lng
        + ", lat=" + lat + ", oapsKey='" + oapsKey + '\'' + ", oapsSecret='" + oapsSecret + '\'' +
        '}';
  }
}
