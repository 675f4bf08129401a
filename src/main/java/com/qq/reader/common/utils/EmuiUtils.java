/*
 * Exposes the platform API level and forwards the night-theme check to NightModeUtils.
 */
package com.qq.reader.common.utils;

import android.content.Context;
import android.os.Build;

/**
 * 系统版本与系统主题的判断。
 */
public class EmuiUtils {

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isNightMode(Context context) {
        return NightModeUtils.isNightMode(context);
    }
}
