/*
 * Saves the bookshelf's last pull-to-refresh time as a long under a fixed key in the SETTING
 * preferences.
 */
package com.qq.reader.common.utils;

import android.content.Context;

import com.qq.reader.core.utils.PreferenceHelper;

/**
 * 书架下拉刷新的时间。
 */
public class RefreshTimeStore {
    private static final String KEY = "BOOKSHELF_LAST_REFRESH_TIME";

    public static void saveRefreshTime(Context context, long time) {
        PreferenceHelper.putLong("SETTING", KEY, time);
    }
}
