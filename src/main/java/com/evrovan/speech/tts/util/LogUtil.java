package com.evrovan.speech.tts.util;

import com.tencent.mars.xlog.Log;

/**
 * Log of the speech engine, which can be switched off as a whole; the engine also passes the
 * switch on to its native parts.
 */
public class LogUtil {
    private static volatile boolean enabled = true;

    public static boolean isLogEnabled() {
        return enabled;
    }

    /** Switches the log on or off. */
    public static void setLogEnabled(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
