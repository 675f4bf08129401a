/*
 * Queries the system's current memory state through the activity's ActivityManager and returns it
 * as a newly filled MemoryInfo, or null when that cannot be done.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.tencent.mars.xlog.Log;

/**
 * 获取系统内存信息
 */
public class ActivityMemoryHelper {

    public static ActivityManager.MemoryInfo getMemoryInfo(Activity activity) {
        try {
            ActivityManager activityManager =
                    (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            // With no ActivityManager the method falls through to return null, the same result as
            // when any call in the try block throws.
            if (activityManager != null) {
                activityManager.getMemoryInfo(memoryInfo);
                return memoryInfo;
            }
        } catch (Exception e) {
            Log.e("Utility", "getMemoryInfo: 获取内存信息失败");
            Log.printErrStackTrace(e,null,null);
        }
        return null;
    }
}
