/*
 * Static helpers for the read page: how many chapters a free unlock grants under an ad rule, and
 * which page-count label to show.
 */
package com.qq.reader.module.readpage.config;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.talmero.R;
import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;
import com.ixlefen.cooperate.adsdk.model.AdPositionRule;

import app.settings.SettingsStore;

/**
 * 阅读页解锁业务逻辑 Helper
 */
public class ReadPageUnlockHelper {

    /**
     * 获取免费解锁章节数
     */
    public static int getFreeUnlockNumByBusinessRule(AdBusinessRule adBusinessRule) {
        // Any non-null rule takes the count from SettingsStore rather than from the rule itself,
        // and a null rule gives 1.
        if( adBusinessRule != null){
            return SettingsStore.getRewardUnlockChapterCount();
        }
        return 1;
    }

    public static int getFreeUnlockNumByPositionRule(AdPositionRule adPositionRule) {
        // A null rule falls back to 1.
        if(adPositionRule != null){
            return adPositionRule.getFreeBookUnlockNum();
        }
        return 1;
    }

    /**
     * 获取章节数量文案
     */
    public static String getPageCountLabel(int currentPage, int currentChapterPageCount) {

        // A chapter page count of 0, or one at least currentPage, gives the numbered label; e.g.
        // page 3 of 5 is numbered, and page 6 of 5 gets the limited text.
        if(currentChapterPageCount == 0 || currentChapterPageCount >= currentPage){
            return String.format(CommonUtility.getString(R.string.page_count_format),currentPage);
        }
        return CommonUtility.getString(R.string.page_count_limited);
    }
}
