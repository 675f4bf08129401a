package com.tencent.feedback.eup;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tencent's crash reporter {@code com.tencent.feedback.eup.CrashReport} (not served;
 * the served Bugly has no such class). It sends nothing: caught exceptions go to the log, and the
 * app, user and device details are kept in memory only.
 */
public class CrashReport {

    private static final String TAG = "CrashReport";
    private static final Map<String, String> userData = new HashMap<>();

    public static void initCrashReport(Context context, String appId, boolean debug, CrashStrategyBean strategy) {
        Log.i(TAG, "initCrashReport " + appId);
    }

    public static boolean handleCatchException(Thread thread, Throwable throwable, String extraMessage, byte[] extraData) {
        return handleCatchException(thread, throwable, extraMessage, extraData, true);
    }

    public static boolean handleCatchException(Thread thread, Throwable throwable, String extraMessage, byte[] extraData, boolean upload) {
        Log.w(TAG, "caught on " + (thread != null ? thread.getName() : "?") + ": " + extraMessage, throwable);
        return true;
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static void setUserId(Context context, String userId) {
        putUserData(context, "userId", userId);
    }

    public static void setAppChannel(Context context, String channel) {
        putUserData(context, "channel", channel);
    }

    public static void setProductVersion(Context context, String version) {
        putUserData(context, "version", version);
    }

    public static void setDeviceModel(Context context, String model) {
        putUserData(context, "model", model);
    }

    public static void setAllThreadStackEnable(Context context, boolean crash, boolean anr) {
    }
}
