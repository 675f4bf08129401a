package com.vivo.wallet.pay.plugin.model;

/**
 * BasePayRequest implements this without defining the methods, so each concrete request model must
 * define all three.
 */
public interface PayRequestOptions {
    /**
     * Whether to jump to the browser page payment
     */
    boolean isJumpH5Cashier();

    /**
     * @return The order number
     */
    String getOutTradeOrderNo();

    void setUrl(String videoTabSelected);
}
