/*
 * Hands out SharedPreferences backed by MMKV, one cached instance per file name, and moves the
 * data of the platform preference file with the same name into it the first time that name is
 * requested. A boolean stored under the file name in the "MMKV_REPLACE" preference store records
 * that the move happened, so later calls skip it. printAllSp just logs every entry of an instance.
 */
package com.qq.reader.common.mmkvproxy;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import app.storage2.MMKVSharedPreferences;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.PreferenceHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 从SP切换到MMKV
 * 使用方法只需将SP换成如下写法： ReplaceSpUtils.replaceSpToMMKV("qr_setting_info" ,
 * Context.MODE_PRIVATE)
 */
@Keep
public class ReplaceSpUtils
{

    private static final String TAG = "ReplaceSpUtils";

    private static final String MMKV_REPLACE = "MMKV_REPLACE";

    /**
     * Keyed by spName. Once an instance exists for a name, the mode passed on later calls is
     * ignored.
     */
    private static final Map<String, MMKVSharedPreferences> spMap = new ConcurrentHashMap<>();

    private static MMKVSharedPreferences getSp(String spName, int mode)
    {
        if (TextUtils.isEmpty(spName))
        {
            return null;
        }
        // The lookup and the insert run under one lock so that two threads asking for a new name
        // at once share a single instance instead of each building one.
        synchronized (spMap)
        {
            if (spMap.get(spName) == null)
            {
                spMap.put(spName, new MMKVSharedPreferences(spName, mode));
            }
            return spMap.get(spName);
        }
    }

    private static void printAllSp(MMKVSharedPreferences mmkvSharedPreferences, String spName,
            int mode)
    {
        Map map = mmkvSharedPreferences.getAll();

        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();

            Log.i(TAG, "printAllSp->" + "key = " + (String)entry.getKey() + "; value = "
                    + entry.getValue() + "; type = " + entry.getValue().getClass().getName());

        }

    }

    /**
     * 返回MMKV实现的SharedPreferences，首次使用时将旧SP里的数据迁移过来
     */
    public static SharedPreferences replaceSpToMMKV(String spName, int mode)
    {
        // An empty or null name yields null rather than a preferences object, so callers must
        // handle null.
        if (TextUtils.isEmpty(spName))
        {
            return null;
        }
        MMKVSharedPreferences mmkvSharedPreferences = ReplaceSpUtils.getSp(spName, mode);
        if (mmkvSharedPreferences == null)
        {
            return null;
        }

        // The default false means a name never seen before is treated as not yet migrated.
        boolean isReplaced = PreferenceHelper.getBoolean(MMKV_REPLACE, spName, false);
        if (!isReplaced)
        {
            // The flag is written only after migrateFrom returns. If the migration throws, the
            // flag stays false and the next call tries again.
            SharedPreferences oldSharedPreferences = BaseApplication.getInstance()
                    .getSharedPreferences(spName, mode);
            //将旧sp里的值迁移和替换到新mmkv中
            mmkvSharedPreferences.migrateFrom(oldSharedPreferences);
            // 标记已迁移
            PreferenceHelper.putBoolean(MMKV_REPLACE, spName, true);
        }

        return mmkvSharedPreferences;
    }

}
