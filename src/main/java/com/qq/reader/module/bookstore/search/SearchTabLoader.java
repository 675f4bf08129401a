package com.qq.reader.module.bookstore.search;

import android.text.TextUtils;

import com.qq.reader.core.utils.FileUtils;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

/**
 * Loads the filter bar of search results: from the given json, or else from the bundled asset.
 */
public class SearchTabLoader {

    /** json: the answer's tab info (null: none); assetPath: the bundled default. Null if neither reads. */
    public static SearchTabInfo loadTabInfo(String json, String assetPath) {
        try {
            if (TextUtils.isEmpty(json)) {
                json = FileUtils.readAssetText(assetPath);
            }
            return SearchTabInfo.parse(new JSONObject(json));
        } catch (Exception e) {
            Log.printErrStackTrace("SearchTabLoader", e, null, null);
            return null;
        }
    }
}
