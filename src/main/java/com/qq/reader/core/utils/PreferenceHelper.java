/*
 * Thin static wrappers that fetch, from the application, the private SharedPreferences file named
 * by the caller, and read or write one key in it. Each distinct name is a separate file, so the
 * same key under two names holds two values. The put and remove methods use commit, which blocks
 * until the disk write ends. putStringByApply and clear use apply, which updates memory at once
 * and writes later.
 */
package com.qq.reader.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.reader.core.BaseApplication;

/**
 * 按名字分文件的 SharedPreferences 读写；各配置类继承它，用 (文件名, key) 存取。
 */
public class PreferenceHelper {

    /**
     * The application instance must exist before any call. The name is looked up again on every
     * call.
     */
    private static SharedPreferences getSharedPreferences(String name) {
        return BaseApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String name, String key, boolean defValue) {
        // SharedPreferences throws ClassCastException when the key was stored with a different
        // type. The same holds for each getter here.
        return getSharedPreferences(name).getBoolean(key, defValue);
    }

    public static void putBoolean(String name, String key, boolean value) {
        // commit's boolean result is dropped, so a failed write goes unreported, and a call on the
        // main thread waits for the disk.
        getSharedPreferences(name).edit().putBoolean(key, value).commit();
    }

    public static int getInt(String name, String key, int defValue) {
        return getSharedPreferences(name).getInt(key, defValue);
    }

    public static void putInt(String name, String key, int value) {
        getSharedPreferences(name).edit().putInt(key, value).commit();
    }

    public static long getLong(String name, String key, long defValue) {
        return getSharedPreferences(name).getLong(key, defValue);
    }

    public static void putLong(String name, String key, long value) {
        getSharedPreferences(name).edit().putLong(key, value).commit();
    }

    public static float getFloat(String name, String key, float defValue) {
        return getSharedPreferences(name).getFloat(key, defValue);
    }

    public static void putFloat(String name, String key, float value) {
        getSharedPreferences(name).edit().putFloat(key, value).commit();
    }

    public static String getString(String name, String key, String defValue) {
        return getSharedPreferences(name).getString(key, defValue);
    }

    public static void putString(String name, String key, String value) {
        getSharedPreferences(name).edit().putString(key, value).commit();
    }

    /** Like putString, but writes to disk in the background. */
    public static void putStringByApply(String name, String key, String value) {
        getSharedPreferences(name).edit().putString(key, value).apply();
    }

    public static boolean contains(String name, String key) {
        return getSharedPreferences(name).contains(key);
    }

    public static void remove(String name, String key) {
        getSharedPreferences(name).edit().remove(key).commit();
    }

    public static void clear(String name) {
        // Because apply changes memory first, later reads in this process already see the file as
        // empty.
        getSharedPreferences(name).edit().clear().apply();
    }
}
