package com.qq.reader.module.bookstore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.reader.core.BaseApplication;

/**
 * What the multi-tab channel remembers between its loads: when it was last refreshed, and
 * whether its last answer brought a monthly-pay guide card (the guide's place is kept open only
 * then).
 */
public class BookStoreUtils {

    private static final String PREFS = "bookstore_multi_tab";

    public static void saveLastRefreshTime(long time) {
        prefs().edit().putLong("last_refresh_time", time).apply();
    }

    public static boolean isPayMonthEnabled() {
        return prefs().getBoolean("pay_month_card", true);
    }

    public static void reportPayMonthResult(boolean hasCard) {
        prefs().edit().putBoolean("pay_month_card", hasCard).apply();
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
