/*
 * Stores strings in one shared MMKV instance under a composite key; key "volume" in scope
 * "settings" is stored as "volume@settings".
 */
package app.storage2;

import com.tencent.mmkv.MMKV;

public class MMKVHelper {
    public static final MMKV mmkv = MMKV.mmkvWithID("mmkv_map");

    public static String getStringWithScope(String key, String name, String defValue) {
        return mmkv.decodeString(key + "@" + name, defValue);
    }

    public static void putStringWithScope(String key, String name, String value) {
        mmkv.encode(key + "@" + name, value);
    }
}
