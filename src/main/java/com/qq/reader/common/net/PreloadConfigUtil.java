/*
 * Static helpers: one passes a tab name to the main activity, the other syncs cloud-delivered
 * per-URI request intervals into NetReqPrefs. The sync reads the previously saved raw config to
 * learn which URI paths had intervals, then writes an interval for each path in the new array.
 * Paths that vanished from the new array get their interval set to 0, and the new raw config is
 * saved for the next comparison.
 */
package com.qq.reader.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.qq.reader.activity.MainActivity;
import com.qq.reader.core.utils.NetReqPrefs;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreloadConfigUtil {
    public static void forwardToMainActivity(Context context, String tab) {
        // Any other kind of context is ignored without error.
        if (context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) context;
            mainActivity.handleForward(tab);
        }
    }

    public static void handleUriRequestConfig(Object data) {
        try {
            JSONArray jsonArray;
            if (!(data instanceof JSONArray)) {
                // Non-array input is treated as empty, so every previously stored path is zeroed.
                // If data is null, the zeroing still happens, but data.toString() then throws into
                // the outer catch and nothing is saved.
                jsonArray = new JSONArray();
            } else {
                jsonArray = (JSONArray) data;
            }
            String config = NetReqPrefs.getNetReqConfig();

            // config中是上一次保存的uri配置，首次为空
            Map<String, Integer> uriIntervals = new HashMap<>();
            if (!TextUtils.isEmpty(config)) {
                try {
                    // A parse error partway through keeps the entries read before it; the
                    // remaining old paths are then never zeroed.
                    JSONArray localConfig = new JSONArray(config);
                    for (int i = 0; i < localConfig.length(); i++) {
                        JSONObject item = localConfig.getJSONObject(i);
                        if (item != null) {
                            // A missing uriPath is stored under the empty-string key, and a
                            // missing intervalHour becomes 0.
                            uriIntervals.put(item.optString("uriPath"), item.optInt("intervalHour", 0));
                        }
                    }
                } catch (Exception e) {
                    Log.i("PreloadConfigUtil", " handleURIRequestConfig item err " + e.getMessage());
                }
            }

            // 遍历云控的配置，含配置部分不同的情况，如interval发生变化
            for (int i = 0; i < jsonArray.length(); i++) {
                Object obj = jsonArray.get(i);
                if (obj instanceof JSONObject) {
                    JSONObject item = (JSONObject) obj;
                    try {
                        // A bad intervalHour skips only this write. The path is still removed from
                        // the stale set below, so its old preference stays unchanged.
                        NetReqPrefs.setNetReqInterval(item.getString("uriPath"), Integer.parseInt(item.getString("intervalHour")));
                    } catch (Exception e) {
                        Log.i("PreloadConfigUtil", " handleURIRequestConfig item err " + e.getMessage());
                    }
                    // If uriPath is absent, this throws out to the outer catch, skipping the rest
                    // of the items, the zeroing and the save.
                    uriIntervals.remove(item.getString("uriPath"));
                }
            }

            // 遍历本地配置，云控中不存在的（即被删除的配置），将preference清空
            for (String uriPath : uriIntervals.keySet()) {
                // Example: old config has paths a and b and the new one has only a, so b is set to
                // 0.
                NetReqPrefs.setNetReqInterval(uriPath, 0);
            }

            // 保存到本地
            NetReqPrefs.setNetReqConfig(data.toString());

        } catch (Exception e) {
            Log.i("PreloadConfigUtil", " handleURIRequestConfig err " + e.getMessage());
        }
    }
}
