/*
 * Label page: always opens on tab 0, with its category id read from the first "tag" entry.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import android.text.TextUtils;

import com.qq.reader.module.bookstore.dataprovider.fragment.NativePageFragmentforClassify;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativePageFragmentforLabel extends NativePageFragmentforClassify {

    @Override
    public int getDefaultTabIndex() {
        return 0;
    }

    @Override
    public int getCategoryId(JSONObject root) {
        // Example: {"tag":[{"id":"12"}]} gives 12; a missing or empty array, or an empty id, gives
        // 0; a non-numeric id throws NumberFormatException.
        JSONArray array = root.optJSONArray("tag");
        if(array!= null && array.length() >0) {
            JSONObject jsonObject = array.optJSONObject(0);
            if (jsonObject != null) {
                String firstId = jsonObject.optString("id");
                if (!TextUtils.isEmpty(firstId)) {
                    return Integer.parseInt(firstId);
                }
            }
        }
        return 0;
    }

}
