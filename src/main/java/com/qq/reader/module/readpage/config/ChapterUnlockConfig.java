package com.qq.reader.module.readpage.config;

import com.ixlefen.cooperate.adsdk.model.AdPositionRule;

// P3SKEL
public class ChapterUnlockConfig {
    public Object fromPositionRule;
    public Object fromPositionRule(AdPositionRule adPositionRule) {
        return fromPositionRule;
    }
}
