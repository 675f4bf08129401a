/*
 * Reads gear and package id from JSON; a missing gear gives 0 and a missing packageId an empty
 * string.
 */
package com.qq.reader.pay.response;

import org.json.JSONObject;

/**
 * 取消充值后可以送出的券包：对应的充值档位（书币）和券包 id。
 */
public class CouponPresent {

    private final int gear;
    private final String packageId;

    public CouponPresent(JSONObject json) {
        gear = json.optInt("gear");
        packageId = json.optString("packageId");
    }

    public int getGear() {
        return gear;
    }

    public String getPackageId() {
        return packageId;
    }
}
