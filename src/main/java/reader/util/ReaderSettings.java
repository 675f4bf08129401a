/*
 * Static accessors for reader preferences stored under the SETTING name through PreferenceHelper,
 * plus four public static fields that callers read and write directly.
 */
package reader.util;

import android.content.Context;

import com.qq.reader.core.utils.PreferenceHelper;

public class ReaderSettings extends PreferenceHelper {

    /**
     * Starts true; the three strings below start empty rather than null.
     */
    public static boolean enabled = true;
    public static String tag = "";
    public static String source = "";
    public static String category = "";

    // ===== flags =====
    public static int getReadRecommendFlag() {
        // Returns 1 when the flag has never been stored.
        return PreferenceHelper.getInt(
                "SETTING",
                "read_recommend_flag",
                1
        );
    }

    /**
     * Despite the parameter name, this stores an int, which getReadRecommendFlag reads back.
     */
    public static void setReadRecommendFlag(int enabled) {
        PreferenceHelper.putInt(
                "SETTING",
                "read_recommend_flag",
                enabled
        );
    }

    public static void setAutoUpdateDelayTime(Context context, long value) {
        PreferenceHelper.putLong(
                "SETTING",
                "TIME_OF_DELAY_AUTO_UPDATE_FEED",
                value
        );
    }

    public static boolean isAdRecommend() {
        // Defaults to true, so ad recommendation counts as on until setAdRecommend stores false.
        return PreferenceHelper.getBoolean(
                "SETTING",
                "ad_recommend_flag",
                true
        );
    }

    public static void setAdRecommend(boolean value) {
        PreferenceHelper.putBoolean(
                "SETTING",
                "ad_recommend_flag",
                value
        );
    }
}
