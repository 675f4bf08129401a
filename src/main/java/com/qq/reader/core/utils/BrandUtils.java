/*
 * Reports two brand facts: whether the running app's package equals one fixed package name, and
 * whether the static romName equals "oppo", ignoring case.
 */
package com.qq.reader.core.utils;

import com.qq.reader.core.BaseApplication;

/**
 * 手机品牌utils
 */
public class BrandUtils {

    /**
     * Public and mutable; isOppoRom reads it on every call and returns false while it is null or
     * holds another value.
     */
    public static String romName = "";

    public static boolean isHeytapApp() {
        String pkg = BaseApplication.Companion.getInstanceOrNull().getApplicationInfo().packageName;
        if ("com.heytap.book".equals(pkg)) {
            return true;
        }
        return false;
    }

    public static boolean isOppoRom() {
        if (romName == null) {
            return false;
        }
        return romName.equalsIgnoreCase("oppo");
    }
}
