package com.qq.reader;

import android.text.TextUtils;

import com.qq.reader.bean.UserLevelInfo;
import com.qq.reader.core.utils.PreferenceHelper;

import json.JsonParser;

/**
 * Keeps user level info as a raw JSON string in the SETTING preferences under one key and parses
 * it back on request. getUserLevelInfo never returns null: a missing value or a parse failure both
 * give a new default UserLevelInfo.
 */
public class UserLevelHelper extends PreferenceHelper {
    public static String getSavedUserLevelInfo() {
        // The empty default means nothing has been saved yet.
        return getString("SETTING", "USER_LEVE_INFO", "");
    }


    public static void saveUserLevelInfo(String json) {
        // The string is stored as given, with no check that it is valid JSON.
        putString("SETTING", "USER_LEVE_INFO", json);
    }

    public static UserLevelInfo getUserLevelInfo() {
        UserLevelInfo userLevelInfo = null;

        try {
            String info = getSavedUserLevelInfo();
            if (!TextUtils.isEmpty(info)) {
                userLevelInfo = (UserLevelInfo) JsonParser.fromJson(info, UserLevelInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result from a missing or unparseable value is replaced by a new default object.
        return userLevelInfo == null ? new UserLevelInfo() : userLevelInfo;
    }
}
