/*
 * Keeps the cloud configuration as one JSON object, persisted as text in a preference entry. The
 * object is loaded lazily on the first read and replaced whole by saveConfig; both go through the
 * object's lock, so the getters see either the old or the new object, never a mix.
 */
package com.qq.reader.core.config;

import android.text.TextUtils;

import com.qq.reader.core.utils.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端下发的配置（由 CloudConfigManager 拉取并保存）。按 key 读取字符串或 JSON 值。
 */
public class ConfigManager {

    private static final String SP_NAME = "CLOUD_CONFIG";
    private static final String KEY_CONFIG = "config";

    private static volatile ConfigManager instance;

    /**
     * Null until the first read or save; after that it is never null.
     */
    private JSONObject config;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Unparsable saved text yields an empty object here, but the text stays in preferences until
     * the next save overwrites it.
     */
    private synchronized JSONObject config() {
        if (config == null) {
            String saved = PreferenceHelper.getString(SP_NAME, KEY_CONFIG, "");
            try {
                config = TextUtils.isEmpty(saved) ? new JSONObject() : new JSONObject(saved);
            } catch (JSONException e) {
                config = new JSONObject();
            }
        }
        return config;
    }

    /** 保存新拉取到的全部配置，替换原有配置 */
    public synchronized void saveConfig(JSONObject newConfig) {
        // Keeps the caller's own object, so later changes the caller makes to it show up in reads.
        config = newConfig == null ? new JSONObject() : newConfig;
        PreferenceHelper.putString(SP_NAME, KEY_CONFIG, config.toString());
    }

    /** 配置值（对象值按 JSON 文本返回），没有时返回 defValue */
    public String getString(String key, String defValue) {
        Object value = config().opt(key);
        // JSON null counts as absent; numbers and booleans come back as text, for example 3
        // becomes "3".
        return value == null || value == JSONObject.NULL ? defValue : String.valueOf(value);
    }

    /** JSON 对象配置；值为 JSON 文本时也会解析。没有或不是对象时返回 defValue */
    public JSONObject getJsonObject(String key, JSONObject defValue) {
        Object value = config().opt(key);
        // An object value is the cached instance itself, so editing it changes the configuration
        // in memory; a string such as "{\"a\":1}" is parsed into a fresh object on each call.
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            try {
                return new JSONObject((String) value);
            } catch (JSONException e) {
                return defValue;
            }
        }
        return defValue;
    }

    /**
     * Same result as getJsonObject.
     */
    public JSONObject getJSONObject(String key, JSONObject defValue) {
        return getJsonObject(key, defValue);
    }

    public JSONObject getJsonConfig(String key, JSONObject defValue) {
        return getJsonObject(key, defValue);
    }

    public JSONObject getJson(String key, JSONObject defValue) {
        return getJsonObject(key, defValue);
    }
}
