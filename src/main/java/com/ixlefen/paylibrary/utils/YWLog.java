/*
 * Passes the pay library's debug and error logs to the xlog Log class unchanged.
 */
package com.ixlefen.paylibrary.utils;

import com.tencent.mars.xlog.Log;

/**
 * 支付库日志
 */
public class YWLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
