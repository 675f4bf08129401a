package com.qq.reader.module.bookstore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.reader.core.BaseApplication;

/**
 * When the user closed each float ball of the store (by the ball's item id), so a closed ball
 * stays away for the rest of that day.
 */
public class FloatBallPrefs {

    private static final String PREFS = "bookstore_float_ball";

    public static void saveCloseTime(String itemId, long time) {
        prefs().edit().putString("close_" + itemId, String.valueOf(time)).apply();
    }

    /**
     * The close time in ms as text, or null when the ball was never closed.
     */
    public static String getCloseTime(String itemId) {
        return prefs().getString("close_" + itemId, null);
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
