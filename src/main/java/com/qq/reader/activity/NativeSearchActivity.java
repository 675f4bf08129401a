package com.qq.reader.activity;

import app.settings.SettingsStore;

import android.app.Activity;
import android.content.Context;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreConfigBaseActivity;
import com.qq.reader.module.bookstore.search.HotWord;
import com.tencent.mars.xlog.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class NativeSearchActivity extends NativeBookStoreConfigBaseActivity {
    /**
     * assetPath names an asset file. Any exception while reading or parsing yields an empty set.
     */
    public static Set<HotWord> parseSearchHistory(String assetPath) {
        try {
            return HotWord.parseHotWords(FileUtils.readAssetText(assetPath));
        } catch (Exception e) {
            Log.printErrStackTrace("NativeSearchActivity", e, null, null);
            e.printStackTrace();
            return new LinkedHashSet<>();
        }
    }

    /**
     * key is the preference key. assetPath is both the default passed to getStringByKey and the asset
     * used as fallback. An empty stored string or an empty parse falls back to the asset.
     */
    public static Set<HotWord> loadSearchHistory(Context context, String key, String assetPath) {
        String stringByKey;
        Set<HotWord> linkedHashSet = new LinkedHashSet<>();
        try {
            stringByKey = SettingsStore.UserConfig.getStringByKey(context, key, assetPath);
            if (stringByKey != null && stringByKey.length() > 0) {
                linkedHashSet = HotWord.parseHotWords(stringByKey);
            }
            if (linkedHashSet.size() <= 0) {
                return parseSearchHistory(assetPath);
            }
            return linkedHashSet;
        } catch (Exception e) {
            Log.printErrStackTrace("NativeSearchActivity", e, null, null);
            e.printStackTrace();
            // After a failure, an empty string is stored for this key so the bad value is not
            // parsed again.
            SettingsStore.UserConfig.saveStringByKey(BaseApplication.getInstance().getApplicationContext(), "", key);
            return parseSearchHistory(assetPath);
        }
    }

    @Override
    public Activity getFromActivity() {
        return this;
    }
}
