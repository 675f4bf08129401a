/*
 * Stores per-request throttle data in the "NET_REQ" preference group: an interval in hours and a
 * last request time in milliseconds, each under a key built from the request's URL key, plus one
 * config string. NetworkInterceptUtils.checkNetReqInterval reads both per-key values.
 */
package com.qq.reader.core.utils;

/**
 * 有关禁止请求的Prefs数据
 */
public class NetReqPrefs extends PreferenceHelper {
    /**
     * 获取网络请求的配置
     */
    public static String getNetReqConfig() {
        return PreferenceHelper.getString("NET_REQ", "NET_REQ_CONFIG", "");
    }

    /**
     * 设置网络请求间隔
     *
     * @param method  网络请求方法名
     * @param interval 间隔时间（负数永不请求；0不间隔请求；正数间隔时间）
     */
    public static void setNetReqInterval(String method, int interval) {
        PreferenceHelper.putInt("NET_REQ", buildIntervalKey(method), interval);
    }

    public static void setNetReqConfig(String value) {
        PreferenceHelper.putString("NET_REQ", "NET_REQ_CONFIG", value);
    }

    public static int getNetReqInterval(String method) {
        // Defaults to 0, meaning no throttling, when nothing is stored for the key.
        return PreferenceHelper.getInt("NET_REQ", buildIntervalKey(method), 0);
    }

    public static String buildIntervalKey(String method) {
        return "NET_REQ_INTERVAL_" + method;
    }

    public static long getNetReqLastTime(String method) {
        // 0 means the request was never recorded or was reset, so any positive interval counts as
        // already elapsed.
        return PreferenceHelper.getLong("NET_REQ", buildLastTimeKey(method), 0L);
    }

    public static String buildLastTimeKey(String method) {
        return "NET_REQ_LAST_TIME_" + method;
    }

    /**
     * 重置网络请求时间
     */
    public static void resetNetReqLastTime(String method) {
        PreferenceHelper.putLong("NET_REQ", buildLastTimeKey(method), 0L);
    }

    /**
     * 记录网络请求请求时间
     */
    public static void recordNetReqTime(String method) {
        PreferenceHelper.putLong("NET_REQ", buildLastTimeKey(method), System.currentTimeMillis());
    }
}
