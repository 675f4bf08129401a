/*
 * Parses the cloud config JSON again on every lookup, with no caching, and turns any missing,
 * negative or unreadable value into 0.
 */
package adconfig;

import android.text.TextUtils;

import com.qq.reader.core.config.ConfigManager;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

/**
 * 各广告平台的广告在竞价池中的留存时长（分钟），来自云控配置 key_ad_cache_time_config：
 * {"平台id": {"forceBanner": 分钟, "default": 分钟}}；没有配置时为 0，即不进竞价池
 */
public class CacheTimeConfig {
    public static final String CONFIG_KEY = "key_ad_cache_time_config";

    public static long getForceBannerCacheTime(int platform) {
        return read(platform, "forceBanner");
    }

    public static long getDefaultCacheTime(int platform) {
        return read(platform, "default");
    }

    public static long read(int platform, String name) {
        try {
            String json = ConfigManager.getInstance().getString(CONFIG_KEY, "");
            if (TextUtils.isEmpty(json)) {
                return 0L;
            }
            // The platform id is used as a string key, so platform 5 reads the object stored under
            // "5".
            JSONObject platformConfig = new JSONObject(json).optJSONObject(String.valueOf(platform));
            // optLong yields 0 for a missing or non-numeric field, and Math.max clamps negatives
            // to 0. For {"5":{"forceBanner":30}}, platform 5 gives 30 for forceBanner and 0 for
            // default.
            return platformConfig == null ? 0L : Math.max(0L, platformConfig.optLong(name));
        } catch (Exception e) {
            // Malformed JSON ends up here and is logged, and the caller gets 0 as it would for an
            // unset config.
            Log.e("CacheTimeConfig", "read " + e);
            return 0L;
        }
    }
}
