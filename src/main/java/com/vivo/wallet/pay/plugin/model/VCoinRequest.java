/*
 * Carries a V-coin recharge's four strings across a Parcel: app id, return page, open id and user
 * token. writeToParcel and the Parcel constructor must keep the same order (appId, pageReturnUrl,
 * openId, userToken), because the strings are read back by position. A new field must go in at the
 * same place in both. No setters exist, so fields get values only by unparcelling.
 */
package com.vivo.wallet.pay.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A V-coin recharge on the wallet's web cashier: the app, the page to return to and the signed-in
 * account (open id and token) the cashier's cookies carry.
 */
public class VCoinRequest implements Parcelable {
    private String appId;
    private String pageReturnUrl;
    private String openId;
    private String userToken;

    /**
     * Leaves all four fields null, and nothing in the class sets them later.
     */
    public VCoinRequest() {
    }

    protected VCoinRequest(Parcel in) {
        appId = in.readString();
        pageReturnUrl = in.readString();
        openId = in.readString();
        userToken = in.readString();
    }

    /**
     * Android rebuilds instances through this static CREATOR, which calls the Parcel constructor.
     */
    public static final Creator<VCoinRequest> CREATOR = new Creator<VCoinRequest>() {
        @Override
        public VCoinRequest createFromParcel(Parcel in) {
            return new VCoinRequest(in);
        }

        @Override
        public VCoinRequest[] newArray(int size) {
            return new VCoinRequest[size];
        }
    };

    public String getAppId() {
        return appId;
    }

    public String getPageReturnUrl() {
        return pageReturnUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUserToken() {
        return userToken;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(pageReturnUrl);
        dest.writeString(openId);
        dest.writeString(userToken);
    }
}
