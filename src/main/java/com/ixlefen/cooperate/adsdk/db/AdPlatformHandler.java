/*
 * Persists platform settings as JSON strings in preferences: a list of platform beans from which
 * an app id is looked up by platform id, and one init-parameter object. Each read parses the
 * stored JSON again, so results follow the latest save.
 */
package com.ixlefen.cooperate.adsdk.db;

import android.text.TextUtils;

import com.qq.reader.core.utils.PreferenceHelper;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.model.AdInitParam;
import com.ixlefen.cooperate.adsdk.model.AdPlatfomBean;

import json.JsonParser;

import java.util.List;

public class AdPlatformHandler extends PreferenceHelper {
    private static final String AD_APPID_KEY = "ad_platform_appid_key";
    private static final String AD_APPID_SP_NAME = "ad_platform_config";
    private static final String AD_INIT_PARAM_KEY = "ad_platform_init_param_key";
    private static final String AD_INIT_PARAM_SP_NAME = "ad_platform_init_param";

    public static void saveAdPlatforms(List<AdPlatfomBean> list) {
        // A null or empty list is ignored, so the previously saved list is kept rather than
        // cleared.
        if (list != null && list.size() > 0) {
            PreferenceHelper.putString(AD_APPID_SP_NAME, AD_APPID_KEY, JsonParser.listToJson(list));
        }
    }

    public static String getAppId(int adPlatformId) {
        // The list is parsed on every call; a null or empty result falls through to the null
        // return.
        List<AdPlatfomBean> adPlatforms = JsonParser.parseList(PreferenceHelper.getString(AD_APPID_SP_NAME, AD_APPID_KEY, null), AdPlatfomBean.class);
        if (adPlatforms != null && adPlatforms.size() > 0) {
            for (AdPlatfomBean adPlatfomBean : adPlatforms) {
                // Null entries are skipped and the first bean with a matching id wins, so later
                // duplicates are never returned.
                if (adPlatfomBean != null && adPlatformId == adPlatfomBean.getId()) {
                    Log.d("AdAppIdHandler", "获取平台为：" + adPlatformId + "，AppId = " + adPlatfomBean.getAppId());
                    return adPlatfomBean.getAppId();
                }
            }
        }
        // Null means no list was saved or no bean has this id.
        return null;
    }

    public static void saveInitParam(AdInitParam initParam) {
        if (initParam == null) {
            return;
        }
        try {
            // A serialization error is only logged, leaving any earlier saved value in place.
            PreferenceHelper.putString(AD_INIT_PARAM_SP_NAME, AD_INIT_PARAM_KEY, JsonParser.toJson(initParam));
        } catch (Exception e) {
            Log.d("AdAppIdHandler", "" + e);
        }
    }

    public static AdInitParam getInitParam() {
        try {
            // The empty default lets the isEmpty check treat a missing key as no parameters; a
            // parse error is caught below and also yields null.
            String string = PreferenceHelper.getString(AD_INIT_PARAM_SP_NAME, AD_INIT_PARAM_KEY, "");
            if (!TextUtils.isEmpty(string)) {
                return JsonParser.fromJson(string, AdInitParam.class);
            }
            return null;
        } catch (Exception e) {
            Log.d("AdAppIdHandler", "" + e);
            return null;
        }
    }
}
