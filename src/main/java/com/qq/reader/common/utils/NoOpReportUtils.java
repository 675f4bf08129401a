/*
 * Reporting entry points with empty bodies, so calls have no effect and their arguments are
 * ignored.
 */
package com.qq.reader.common.utils;

import android.content.Context;

public class NoOpReportUtils {
    public static void reportEvent(Context context, String category, int type) {

    }

    public static void reportDuration(Context context, String category, long duration, long productCategory, long param) {

    }

    public static void initReport(Context context) {

    }
}
