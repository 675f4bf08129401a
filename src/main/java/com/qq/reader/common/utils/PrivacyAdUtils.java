/*
 * Keeps the ad SDK in step with the user's privacy choices and reports those choices as a
 * statistics event. initAdSdk pushes the stored settings to the ad manager, while
 * applyPersonalization first saves a new choice, then pushes it and reports it, and when
 * personalization is on it also starts the SDK helpers that depend on consent.
 */
package com.qq.reader.common.utils;

import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.privacy.PrivacyConfig;
import com.qq.reader.startup.node.oppo.OppoSDKStartup;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import reader.util.ReaderSettings;

/**
 * ad sdk隐私协议相关
 */

public class  PrivacyAdUtils {
    /**
     * 将隐私设置同步给广告SDK并上报
     */
    public static void initAdSdk() {
        // Auto refresh stays off for users in visitor mode.
        AdManager.getInstance().setAutoRefresh(!PrivacyConfig.isPrivacyVisitor());

        AdManager.getInstance().setPersonalizedRecommend(ReaderSettings.isAdRecommend());
        reportPrivacyChoice();
    }

    public static String getPrivacyCode() {
        // The code has two digits, read-recommend then ad-recommend: flag 1 with ads on gives
        // "11", while any other flag value, such as -1, with ads off gives "00".
        String privacyBehavior = ReaderSettings.getReadRecommendFlag() == 1 ? "1" : "0";
        String adRecommend = ReaderSettings.isAdRecommend() ? "1" : "0";
        return privacyBehavior + adRecommend;
    }

    /**
     * 上报隐私授权选择行为
     */
    public static void reportPrivacyChoice() {
        new StatEventBuilder.Builder("FirstEnter")
                .setColumnId("PrivacySetting")
                .setDataType("personalized")
                .setDataId(getPrivacyCode())
                .build().report();
    }

    public static void applyPersonalization(boolean personalized) {
        ReaderSettings.setReadRecommendFlag(personalized ? 1 : -1);
        ReaderSettings.setAdRecommend(personalized);
        AdManager.getInstance().setAutoRefresh(personalized);
        AdManager.getInstance().setPersonalizedRecommend(personalized);
        reportPrivacyChoice();
        if (personalized) {
            PrivacyConfig.setNetPermissionDialogChecked(true);
            OppoSDKStartup.initStdId(BaseApplication.getInstance());
            OppoSDKStartup.initVipAgent(BaseApplication.getInstance());
            OppoSDKStartup.initAccountAgentClient(BaseApplication.getInstance());
        }
    }
}
