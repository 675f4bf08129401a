/*
 * Signed pay request that also carries the user's coupon choice, sent as a Parcelable with Gson
 * names for JSON. It has no tradeType or configInfo, unlike the other two PayRequestParams types.
 * getOutTradeOrderNo does not read a field of its own; it parses bizContent as JSON and returns
 * its merchantOrderNo entry. The Parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.vivo.wallet.pay.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class SignRequest extends BasePayRequest implements PayRequestParams, Parcelable {
    @SerializedName("method")
    public String method = "vivo.pay.wallet.trade.create";

    @SerializedName("bizContent")
    public String bizContent;

    @SerializedName("sign")
    public String sign;//Sign signature string

    @SerializedName("signType")
    public String signType;//Sign sign type


    @SerializedName("version")
    public String version;

    @SerializedName("timestamp")
    public String timestamp;

    @SerializedName("appId")
    public String appId;
    public String packageName;
    public String openId;
    public String userToken;
    /**
     * Gson reads and writes this under the key userSelectCouponNo.
     */
    @SerializedName("userSelectCouponNo")
    public String userSelectCouponNo;
    // Whether there is a coupon on this order
    @SerializedName("isHaveCoupon")
    public boolean haveCoupon;
    public boolean jumpH5Cashier;  //Whether to jump to the browser pay: Default false
    public String url;

    /**
     * Leaves method at its default, the two flags false and the web show type at 1.
     */
    public SignRequest() {
    }

    /**
     * Mirrors writeToParcel: 12 strings plus two bytes, with haveCoupon read before jumpH5Cashier.
     * Swapping the two byte reads would swap the flags without any error.
     */
    public SignRequest(Parcel in) {
        packageName = in.readString();
        version = in.readString();
        appId = in.readString();
        sign = in.readString();
        signType = in.readString();
        method = in.readString();
        timestamp = in.readString();
        bizContent = in.readString();
        userSelectCouponNo = in.readString();
        haveCoupon = in.readByte() != 0;
        jumpH5Cashier = in.readByte() != 0;
        url = in.readString();
        openId = in.readString();
        userToken = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<SignRequest> CREATOR = new Creator<SignRequest>() {
        @Override
        public SignRequest createFromParcel(Parcel in) {
            return new SignRequest(in);
        }

        @Override
        public SignRequest[] newArray(int size) {
            return new SignRequest[size];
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

    public String getUserSelectCouponNo() {
        return userSelectCouponNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Filled from the JSON key isHaveCoupon, which differs from the field name.
     */
    public boolean isHaveCoupon() {
        return haveCoupon;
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
    public String getOutTradeOrderNo() {
        // Parses bizContent on each call. For example, {"merchantOrderNo":"A1"} gives "A1". If the
        // text is not valid JSON or lacks the key, getString throws a JSONException, which falls
        // through to the empty-string return.
        try {
            JSONObject orderObject = new JSONObject(bizContent);
            return orderObject.getString("merchantOrderNo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, so callers get "" rather than null for a missing
        // number.
        return "";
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
    @Override
    public boolean isJumpH5Cashier() {
        return jumpH5Cashier;
    }

    /**
     * Stores the given value as url, satisfying PayRequestOptions.setUrl.
     */
    @Override
    public void setUrl(String videoTabSelected) {
        this.url = videoTabSelected;
    }

    /**
     * Writes 12 strings and two flag bytes, each 1 for true and 0 for false; the flags argument is
     * not used, and the base class web show type is not written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(packageName);
        parcel.writeString(version);
        parcel.writeString(appId);
        parcel.writeString(sign);
        parcel.writeString(signType);
        parcel.writeString(method);
        parcel.writeString(timestamp);
        parcel.writeString(bizContent);
        parcel.writeString(userSelectCouponNo);
        parcel.writeByte((byte) (haveCoupon ? 1 : 0));
        parcel.writeByte((byte) (jumpH5Cashier ? 1 : 0));
        parcel.writeString(url);
        parcel.writeString(openId);
        parcel.writeString(userToken);
    }
}
