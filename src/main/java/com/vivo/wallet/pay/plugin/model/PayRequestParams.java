/*
 * Getter-only contract implemented by OpenPayRequest, PrePayRequest and SignRequest, exposing
 * their signing, identity and URL fields.
 */
package com.vivo.wallet.pay.plugin.model;

/**
 * pay data
 *
 */
public interface PayRequestParams {
    String getVersion();
    String getAppId();
    String getSign();
    String getSignType();
    String getMethod();
    String getTimestamp();
    String getBizContent();
    String getOpenId();
    String getUserToken();
    String getUrl();
}
