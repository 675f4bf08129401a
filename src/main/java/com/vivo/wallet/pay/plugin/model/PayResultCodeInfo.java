/*
 * Holds one pay result: an integer code, an info string and a raw response string. The response
 * can only be set through the three-argument constructor or the public field.
 */
package com.vivo.wallet.pay.plugin.model;

public class PayResultCodeInfo {
    public int payResultCode;
    public String payResultInfo;
    public String payResultResponse;

    public PayResultCodeInfo() {
    }

    public PayResultCodeInfo(int payResultCode, String payResultInfo, String payResultResponse) {
        this.payResultCode = payResultCode;
        this.payResultInfo = payResultInfo;
        this.payResultResponse = payResultResponse;
    }

    public int getPayResultCode() {
        return payResultCode;
    }

    public String getPayResultInfo() {
        return payResultInfo;
    }

    /**
     * Returns null in every case, so callers must check for null before use.
     */
    public PayResultStub getRequest() {
        return null;
    }

    public void setPayResultCode(int payResultCode) {
        this.payResultCode = payResultCode;
    }

    public void setPayResultInfo(String payResultInfo) {
        this.payResultInfo = payResultInfo;
    }

    /**
     * The labels carry an m prefix that the fields lack, and mServerErrorInfo is always printed as
     * null.
     */
    @Override
    public String toString() {
        return "PayResultCodeInfo{" +
                "mPayResultCode=" + payResultCode +
                ", mPayResultInfo='" + payResultInfo + '\'' +
                ", mPayResultResponse='" + payResultResponse + '\'' +
                ", mServerErrorInfo=" + null +
                '}';
    }

    public static class PayResultStub {
    }
}
