/*
 * Order description for a pay request, kept as Java Serializable data rather than a Parcelable.
 * Every field is a string except the cashier flag, and each one has a getter and a setter.
 * getOutTradeOrderNo, isJumpH5Cashier and setUrl also serve as the PayRequestOptions methods that
 * the base class leaves open. Unlike the other request types, it does not implement
 * PayRequestParams and has no Gson names.
 */
package com.vivo.wallet.pay.plugin.model;

import java.io.Serializable;

/**
 * Pay data object
 *
 */
public class PayRequestInfo extends BasePayRequest implements Serializable {
    /**
     * The only public field, defaulting to "1"; it can be set directly or through setOrderWay.
     */
    public String orderWay = "1";
    protected String appId;
    protected String outTradeOrderNo;
    protected String productDesc;
    protected String productId;
    protected String mchId;
    protected String notifyUrl;
    protected String signType;
    protected String extInfo;
    protected String signData;
    protected String packageName;
    protected String enablePayCoupon;
    /**
     * Kept as a string, so no numeric format, sign or range is enforced by this class.
     */
    protected String amount;
    /**
     * Defaults to "CNY"; setCurrencyType replaces it with any value, null included.
     */
    protected String currencyType = "CNY";
    protected String openId;
    protected String userToken;
    protected String tradeType;
    protected String commodityType;
    protected boolean jumpH5Cashier = false; //Whether to use the browser cashier
    protected String source;
    protected String url;
    protected String configInfo;

    /**
     * Fixed so Java serialization accepts streams whose recorded UID equals this one.
     * BasePayRequest is not Serializable, so mWebScreenType is not in the stream: on reading, the
     * base no-argument constructor runs and sets it back to 1.
     */
    private static final long serialVersionUID = -4397656333428415804L;

    public String getAmount() {
        return amount;
    }

    public String getAppId() {
        return appId;
    }

    public String getCommodityType() {
        return commodityType;
    }

    public String getConfigInfo() {
        return configInfo;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getEnablePayCoupon() {
        return enablePayCoupon;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getMchId() {
        return mchId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOrderWay() {
        return orderWay;
    }

    /**
     * Returns the stored order number directly, whereas SignRequest derives its order number from
     * bizContent.
     */
    @Override
    public String getOutTradeOrderNo() {
        return outTradeOrderNo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getSignData() {
        return signData;
    }

    public String getSignType() {
        return signType;
    }

    public String getSource() {
        return source;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getUrl() {
        return url;
    }

    public String getUserToken() {
        return userToken;
    }

    @Override
    public boolean isJumpH5Cashier() {
        return jumpH5Cashier;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCommodityType(String commodityType) {
        this.commodityType = commodityType;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setEnablePayCoupon(String enablePayCoupon) {
        this.enablePayCoupon = enablePayCoupon;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setJumpH5Cashier(boolean jumpH5Cashier) {
        this.jumpH5Cashier = jumpH5Cashier;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOrderWay(String orderWay) {
        this.orderWay = orderWay;
    }

    public void setOutTradeOrderNo(String outTradeOrderNo) {
        this.outTradeOrderNo = outTradeOrderNo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    /**
     * Plain assignment; it also satisfies PayRequestOptions.setUrl.
     */
    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * Lists every field declared in this class in declaration order and leaves out the inherited
     * web show type. String values are wrapped in single quotes, so a null string prints as 'null'
     * and an empty one as ''.
     */
    @Override
    public String toString() {
        return "PayRequestInfo{" +
                "orderWay='" + orderWay + '\'' +
                ", appId='" + appId + '\'' +
                ", outTradeOrderNo='" + outTradeOrderNo + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", productId='" + productId + '\'' +
                ", mchId='" + mchId + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", signType='" + signType + '\'' +
                ", extInfo='" + extInfo + '\'' +
                ", signData='" + signData + '\'' +
                ", packageName='" + packageName + '\'' +
                ", enablePayCoupon='" + enablePayCoupon + '\'' +
                ", amount='" + amount + '\'' +
                ", currencyType='" + currencyType + '\'' +
                ", openId='" + openId + '\'' +
                ", userToken='" + userToken + '\'' +
                ", tradeType='" + tradeType + '\'' +
                ", commodityType='" + commodityType + '\'' +
                ", jumpH5Cashier=" + jumpH5Cashier +
                ", source='" + source + '\'' +
                ", url='" + url + '\'' +
                ", configInfo='" + configInfo + '\'' +
                '}';
    }
}
