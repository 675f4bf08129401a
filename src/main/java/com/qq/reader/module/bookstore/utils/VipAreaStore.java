package com.qq.reader.module.bookstore.utils;

import android.content.Context;

import com.qq.reader.core.BaseApplication;

/**
 * The last state of the monthly-pay guide card (its config as json), shown again at once the next
 * time the card appears.
 */
public class VipAreaStore {

    private static final String PREFS = "bookstore_vip_area";

    public static String getVipAreaJson() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString("vip_area", null);
    }

    public static void saveVipAreaJson(String json) {
        BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("vip_area", json).apply();
    }
}
