package com.qq.reader.common.utils;

import android.content.Context;

import com.qq.reader.core.utils.PreferenceHelper;

/**
 * When the shelf last asked for the storage permission (BookShelfUtils.shouldShowStoragePermissionPopup).
 */
public class StoragePopupSettings extends PreferenceHelper {
    private static final String STORAGE_POPUP_LAST_SHOW_TIME = "storage_popup_last_show_time";

    /** -1 means it was never shown. */
    public static long getLastShowTime(Context context) {
        return getLong("SETTING", STORAGE_POPUP_LAST_SHOW_TIME, -1L);
    }

    public static void setLastShowTime(Context context, long time) {
        putLong("SETTING", STORAGE_POPUP_LAST_SHOW_TIME, time);
    }
}
