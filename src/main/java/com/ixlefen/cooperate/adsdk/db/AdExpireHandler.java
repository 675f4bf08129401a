/*
 * Keeps an ad expiry window and a last-time stamp in one named preference store and decides
 * whether the saved ad state is stale. saveExpireTime takes seconds and stores milliseconds, while
 * saveLastTime stores its value unchanged, so isExpired only lines up when the last time and the
 * current time are both in milliseconds.
 */
package com.ixlefen.cooperate.adsdk.db;

import android.util.Log;

import com.qq.reader.core.utils.PreferenceHelper;
import com.ixlefen.cooperate.adsdk.manager.AdProtocolSelector;

public class AdExpireHandler extends PreferenceHelper {
    private static final String AD_EXPIRE_KEY = "ad_expire_key";
    private static final String AD_EXPIRE_LAST_TIME_KEY = "ad_last_time_key";
    private static final String AD_EXPIRE_SP_NAME = "ad_expire_config";

    public static void saveExpireTime(long expireTime) {
        // Seconds become milliseconds here, e.g. 3600 is stored as 3600000.
        PreferenceHelper.putLong(AD_EXPIRE_SP_NAME, AD_EXPIRE_KEY, expireTime * 1000);
    }

    public static void saveLastTime(long lastTime) {
        PreferenceHelper.putLong(AD_EXPIRE_SP_NAME, AD_EXPIRE_LAST_TIME_KEY, lastTime);
    }

    public static boolean isExpired(long currentTime) {
        // The force-expire flag wins outright, so no stored value is read.
        if (AdProtocolSelector.getInstance().isConfigForceExpired()) {
            return true;
        }
        Log.d("AdExpireHandler", "currentTime: " + currentTime);
        // With nothing saved the window defaults to 14400000 ms, i.e. four hours.
        long dbExpireTime = PreferenceHelper.getLong(AD_EXPIRE_SP_NAME, AD_EXPIRE_KEY, 14400000L);
        Log.d("AdExpireHandler", "expireTime: " + dbExpireTime);
        // A missing last time reads as 0, so any current time past the window counts as expired.
        long dbLastTime = PreferenceHelper.getLong(AD_EXPIRE_SP_NAME, AD_EXPIRE_LAST_TIME_KEY, 0L);
        Log.d("AdExpireHandler", "lastTime: " + dbLastTime);
        // Strictly greater: with last 1000 and window 14400000, 14401000 is still fresh and
        // 14401001 is expired.
        boolean isExpire = currentTime > dbLastTime + dbExpireTime;
        Log.d("AdExpireHandler", "isExpire: " + isExpire);
        return isExpire;
    }
}
