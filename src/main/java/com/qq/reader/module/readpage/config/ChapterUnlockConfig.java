package com.qq.reader.module.readpage.config;

import android.text.TextUtils;

import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;
import com.ixlefen.cooperate.adsdk.model.AdPositionRule;

/**
 * What a video unlock of chapters offers, from the ad position's rule (cooperate SDK) or its
 * business rule: the rule's own text, or the number of chapters one video unlocks.
 */
public class ChapterUnlockConfig {
    public String unlockText;
    public int chapterCount = 1;

    public static ChapterUnlockConfig fromPositionRule(AdPositionRule adPositionRule) {
        ChapterUnlockConfig config = new ChapterUnlockConfig();
        if (adPositionRule != null && adPositionRule.getFreeBookUnlockNum() > 0) {
            config.chapterCount = adPositionRule.getFreeBookUnlockNum();
        }
        return config;
    }

    public static ChapterUnlockConfig fromBusinessRule(AdBusinessRule adBusinessRule) {
        ChapterUnlockConfig config = new ChapterUnlockConfig();
        if (adBusinessRule != null) {
            config.unlockText = adBusinessRule.getText();
            if (adBusinessRule.getChapterCount() > 0) {
                config.chapterCount = adBusinessRule.getChapterCount();
            }
        }
        return config;
    }

    /** The button text of the unlockCount-th video unlock. */
    public static String getUnlockText(ChapterUnlockConfig config, int unlockCount) {
        if (!TextUtils.isEmpty(config.unlockText)) {
            return config.unlockText;
        }
        return "看视频免费解锁" + config.chapterCount + "章（第" + unlockCount + "次）";
    }
}
