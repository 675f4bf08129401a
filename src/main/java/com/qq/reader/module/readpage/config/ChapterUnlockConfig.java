package com.qq.reader.module.readpage.config;

import com.ixlefen.cooperate.adsdk.model.AdPositionRule;

public class ChapterUnlockConfig {
    public boolean fromPositionRule;
    public String unlockText;
    public static boolean fromPositionRule(AdPositionRule adPositionRule) {
        return false;
    }
    public static String getUnlockText(Runnable runnable) {
        return null;
    }
}
