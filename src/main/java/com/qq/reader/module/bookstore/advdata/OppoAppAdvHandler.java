/*
 * Keeps reward records in a private SharedPreferences file keyed by package name, so saving the
 * same package again replaces its record. saveAdv writes a record as one JSON string, getAdvList
 * reads every entry back into new OppoAdvData objects, and removeAdv drops one key. All three are
 * synchronized on the single instance from getInstance.
 */
package com.qq.reader.module.bookstore.advdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qq.reader.core.BaseApplication;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用广告的领取记录，每个包名一条（保存在 SharedPreferences 里，值为记录的 json）
 */
public class OppoAppAdvHandler {
    private static final String PREFS_NAME = "oppo_app_adv";
    /**
     * volatile lets the double-checked creation in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile OppoAppAdvHandler instance;

    public static OppoAppAdvHandler getInstance() {
        if (instance == null) {
            synchronized (OppoAppAdvHandler.class) {
                if (instance == null) {
                    instance = new OppoAppAdvHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Fetched on each call; the platform returns the same SharedPreferences object for the same
     * file name.
     */
    private SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public synchronized void saveAdv(OppoAdvData data) {
        // A record without a package name has no key to be stored under, so it is dropped.
        if (data == null || TextUtils.isEmpty(data.appPkgName)) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("appName", data.appName);
            json.put("appImageUrl", data.appImageUrl);
            json.put("appDesc", data.appDesc);
            json.put("appPkgName", data.appPkgName);
            json.put("appStatus", data.appStatus);
            json.put("appTime", data.appTime);
            // apply updates the in-memory copy at once and writes the file in the background, so
            // the record is visible to getAdvList right away.
            prefs().edit().putString(data.appPkgName, json.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void removeAdv(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            prefs().edit().remove(pkgName).apply();
        }
    }

    public synchronized List<OppoAdvData> getAdvList() {
        List<OppoAdvData> list = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            try {
                // Each entry is parsed on its own. A value that is not valid JSON is logged and
                // skipped, and the other records are still returned.
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                OppoAdvData data = new OppoAdvData();
                data.appName = json.optString("appName");
                data.appImageUrl = json.optString("appImageUrl");
                data.appDesc = json.optString("appDesc");
                // A record lacking appPkgName takes its preference key, which is the package name
                // saveAdv stored it under.
                data.appPkgName = json.optString("appPkgName", entry.getKey());
                // A missing status reads as 0.
                data.appStatus = json.optInt("appStatus");
                data.appTime = json.optString("appTime");
                list.add(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
