package com.qq.reader.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether this is a debuggable build (web contents debugging, verbose statistics logs).
 */
public class DebugUtil {
    public static boolean isDebugMode(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
