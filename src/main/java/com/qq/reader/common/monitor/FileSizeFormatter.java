package com.qq.reader.common.monitor;

import android.content.Context;

import com.qq.reader.core.BaseApplication;

/**
 * The statistics upload interval the server set (its "rt"), kept across starts; -1 when none.
 */
public class FileSizeFormatter {
    private static final String PREFS = "statistics_config";
    private static final String KEY = "upload_interval";

    public static long getUploadInterval() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY, -1L);
    }

    public static void setUploadInterval(long intervalMs) {
        BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY, intervalMs).apply();
    }
}
