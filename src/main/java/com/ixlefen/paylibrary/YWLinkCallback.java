/*
 * Receives the order number and order JSON before platform payment opens.
 */
package com.ixlefen.paylibrary;

/**
 * 订单创建后，拿到平台支付参数时的回调。
 */
public interface YWLinkCallback {
    void onLink(String orderNum, String orderInfo);
}
