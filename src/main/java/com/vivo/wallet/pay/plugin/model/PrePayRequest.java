/*
 * Parcelable pay request with the same signing fields as OpenPayRequest plus an extraInfo string.
 * It reads and writes the fields in its own order, so its parcels cannot be read as an
 * OpenPayRequest. getOutTradeOrderNo always returns null, and extraInfo travels in the parcel but
 * has no accessor here.
 */
package com.vivo.wallet.pay.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PrePayRequest extends BasePayRequest implements Parcelable, PayRequestParams {
    public String packageName;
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

    @SerializedName("configInfo")
    public String configInfo;

    public String openId;
    public String userToken;
    public String extraInfo;
    public boolean jumpH5Cashier;
    public String url;

    /**
     * Must mirror writeToParcel: configInfo follows bizContent, and the cashier flag is read last
     * as one byte, where non-zero means true. Reordering either method alone shifts every later
     * value into the wrong field.
     */
    public PrePayRequest(Parcel in) {
        packageName = in.readString();
        version = in.readString();
        appId = in.readString();
        sign = in.readString();
        signType = in.readString();
        tradeType = in.readString();
        method = in.readString();
        timestamp = in.readString();
        bizContent = in.readString();
        configInfo = in.readString();
        openId = in.readString();
        userToken = in.readString();
        extraInfo = in.readString();
        url = in.readString();
        jumpH5Cashier = in.readByte() != 0;
    }

    /**
     * For building by assignment; method keeps its default and the web show type starts at 1.
     */
    public PrePayRequest() {

    }

    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<PrePayRequest> CREATOR = new Creator<PrePayRequest>() {
        @Override
        public PrePayRequest createFromParcel(Parcel in) {
            return new PrePayRequest(in);
        }

        @Override
        public PrePayRequest[] newArray(int size) {
            return new PrePayRequest[size];
        }
    };

    @Override
    public boolean isJumpH5Cashier() {
        return jumpH5Cashier;
    }

    /**
     * No order number field exists here, so null is returned in every case.
     */
    @Override
    public String getOutTradeOrderNo(){
        return null;
    }

    /**
     * Stores the given value as url; this is the only setter this class declares.
     */
    @Override
    public void setUrl(String videoTabSelected) {
       this.url = videoTabSelected;
    }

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

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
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

    /**
     * Writes 14 strings and then one byte for jumpH5Cashier (1 for true, 0 for false); the flags
     * argument is not used. The base class web show type is not written, so a rebuilt copy has 1.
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
        parcel.writeString(configInfo);
        parcel.writeString(openId);
        parcel.writeString(userToken);
        parcel.writeString(extraInfo);
        parcel.writeString(url);
        parcel.writeByte((byte) (jumpH5Cashier ? 1 : 0));
    }
}
