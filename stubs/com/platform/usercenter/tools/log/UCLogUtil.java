/*
 * Stand-in for the HeyTap user centre SDK's log helper (com.platform.usercenter), which no
 * registry serves: writes to the Android log.
 */
package com.platform.usercenter.tools.log;

import android.util.Log;

public final class UCLogUtil {

    private UCLogUtil() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
