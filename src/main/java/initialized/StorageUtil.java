/*
 * Reads and writes the login SDK's private preferences file, picking the typed getter or putter
 * from the runtime class of the default or the value. get returns the default when the key is
 * absent; put stores anything that is not a Long, Integer or Boolean as its toString() text and
 * saves asynchronously with apply().
 */
package initialized;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录 SDK 自己的存储（自动登录会话等），值按类型存取：String、Long、Integer、Boolean。
 */
public class StorageUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("YWLoginSDK", Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // Checked first so a missing key returns defaultValue itself, null included, without going
        // through a typed getter.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // Strings and every other default type land here, so the key must hold a String.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Storing null through putString removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
