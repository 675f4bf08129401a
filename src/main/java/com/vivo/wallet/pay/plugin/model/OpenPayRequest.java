/*
 * Carries a signed pay request between Android components as a Parcelable, with Gson names on the
 * signed fields so it can also be written to or read from JSON. Fields are public and can also be
 * reached through setters and the PayRequestParams getters. writeToParcel and the Parcel
 * constructor must list the fields in the same order, or values land in the wrong fields.
 * getOutTradeOrderNo returns null here, so this type gives callers no order number.
 */
package com.vivo.wallet.pay.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OpenPayRequest extends BasePayRequest implements Parcelable, PayRequestParams {
    public String packageName;
    /**
     * Each annotation value matches its field name, so the JSON keys stay fixed if a field is
     * renamed; fields without an annotation are still handled by Gson under their own names.
     */
    @SerializedName("version")
    public String version;
    @SerializedName("appId")
    public String appId;
    @SerializedName("sign")
    public String sign;//Sign sign string
    @SerializedName("signType")
    public String signType;//Sign sign type

    @SerializedName("tradeType")
    public String tradeType;

    @SerializedName("method")
    public String method = "vivo.pay.wallet.trade.create";

    @SerializedName("timestamp")
    public String timestamp;

    @SerializedName("bizContent")
    public String bizContent;

    public boolean jumpH5Cashier;
    public String url;
    @SerializedName("configInfo")
    public String configInfo;
    public String openId;
    public String userToken;

    /**
     * Reads in exactly the order writeToParcel writes; the cashier flag arrives as one byte and
     * any non-zero value means true. A new field must be added at the same position in both
     * methods.
     */
    public OpenPayRequest(Parcel in) {
        packageName = in.readString();
        version = in.readString();
        appId = in.readString();
        sign = in.readString();
        signType = in.readString();
        tradeType = in.readString();
        method = in.readString();
        timestamp = in.readString();
        bizContent = in.readString();
        jumpH5Cashier = in.readByte() != 0;
        url = in.readString();
        configInfo = in.readString();
        openId = in.readString();
        userToken = in.readString();
    }

    /**
     * For building a request through setters; method keeps its default and the web show type
     * starts at 1.
     */
    public OpenPayRequest() {

    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<OpenPayRequest> CREATOR = new Creator<OpenPayRequest>() {
        @Override
        public OpenPayRequest createFromParcel(Parcel in) {
            return new OpenPayRequest(in);
        }

        @Override
        public OpenPayRequest[] newArray(int size) {
            return new OpenPayRequest[size];
        }
    };

    @Override
    public String getBizContent() {
        return bizContent;
    }

    @Override
    public String getSign() {
        return sign;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    public void setBizContent(String bizContent) {
        this.bizContent = bizContent;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public String getOpenId() {
        return openId;
    }

    /**
     * This type has no order number field, so this returns null in every case.
     */
    @Override
    public String getOutTradeOrderNo() {
        return null;
    }

    @Override
    public String getSignType() {
        return signType;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getUserToken() {
        return userToken;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public boolean isJumpH5Cashier() {
        return jumpH5Cashier;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setJumpH5Cashier(boolean jumpH5Cashier) {
        this.jumpH5Cashier = jumpH5Cashier;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * Writes 13 strings and one byte for jumpH5Cashier, in the order the Parcel constructor reads
     * them; the flags argument is not used. mWebScreenType from the base class is not written, so
     * a rebuilt copy has 1.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(packageName);
        parcel.writeString(version);
        parcel.writeString(appId);
        parcel.writeString(sign);
        parcel.writeString(signType);
        parcel.writeString(tradeType);
        parcel.writeString(method);
        parcel.writeString(timestamp);
        parcel.writeString(bizContent);
        parcel.writeByte((byte) (jumpH5Cashier ? 1 : 0));
        parcel.writeString(url);
        parcel.writeString(configInfo);
        parcel.writeString(openId);
        parcel.writeString(userToken);
    }


}
