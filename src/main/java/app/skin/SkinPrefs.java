package app.skin;

import android.content.Context;

import com.qq.reader.core.utils.PreferenceHelper;

import account.KeyPrefix;

/**
 * 换肤 SharedPreferences。
 * 管理 SKIN_CLIENT_VERSION / SKIN_CUR_ID。
 */
public class SkinPrefs extends PreferenceHelper {

    public static String getSkinClientVersion(Context ctx) {
        // Returns an empty string until a version is stored.
        return getString("SETTING", "SKIN_CLIENT_VERSION", "");
    }

    public static void setSkinClientVersion(Context ctx, String version) {
        putString("SETTING", "SKIN_CLIENT_VERSION", version);
    }

    public static String getSkinCurrentId(Context ctx) {
        // The key carries KeyPrefix.keyPrefix, so each prefix has its own skin id. The default is
        // "2017".
        return getString("SKIN_SETTING", KeyPrefix.keyPrefix + "SKIN_CUR_ID", "2017");
    }

    public static void setSkinCurrentId(Context ctx, String id) {
        putString("SKIN_SETTING", KeyPrefix.keyPrefix + "SKIN_CUR_ID", id);
    }
}
