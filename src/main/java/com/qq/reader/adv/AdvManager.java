package com.qq.reader.adv;

import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.qq.reader.UserLevelHelper;

import org.json.JSONObject;

/**
 * The reader page's view of the ad rules: the chapter ads an online book's chapter list turns
 * on (its ad config), and the position and business rules the ad manager preloaded.
 */
public class AdvManager {
    private static final AdvManager INSTANCE = new AdvManager();

    /** The chapter-list answer's ad config: {"chapterEnd":1,"insert":1,"bottom":1}. */
    private JSONObject chapterAdConfig = new JSONObject();

    public static AdvManager getInstance() {
        return INSTANCE;
    }

    public void setChapterAdConfig(Object config) {
        chapterAdConfig = config instanceof JSONObject ? (JSONObject) config : new JSONObject();
    }

    public boolean isChapterEndAdEnabled() {
        return chapterAdConfig.optInt("chapterEnd", 0) == 1;
    }

    public boolean isInsertAdEnabled() {
        return chapterAdConfig.optInt("insert", 0) == 1;
    }

    public boolean isBottomAdEnabled() {
        return chapterAdConfig.optInt("bottom", 0) == 1;
    }

    /**
     * Whether ads are laid into this chapter: chapter-end or in-chapter ads are on for the book
     * and the chapter is at or past the first chapter that carries them.
     */
    public boolean isAdChapter(Long chapterId) {
        if (chapterId == null) {
            return false;
        }
        return (isChapterEndAdEnabled() && chapterId >= AdLogicSetting.getAdStartChapter84())
                || (isInsertAdEnabled() && chapterId >= AdLogicSetting.getAdStartChapter61());
    }

    /** The user's level (the saved user level info), reported with ad shows. */
    public int getUserGrade() {
        return UserLevelHelper.getUserLevelInfo().getUserLevelValue();
    }

    private static com.qq.reader.common.adv.AdvLogicManager rules() {
        AdvLogicManager manager = AdvLogicManager.getInstance();
        return manager instanceof com.qq.reader.common.adv.AdvLogicManager
                ? (com.qq.reader.common.adv.AdvLogicManager) manager : null;
    }

    public Object getPositionRule(long positionId) {
        com.qq.reader.common.adv.AdvLogicManager rules = rules();
        return rules == null ? null : rules.positionRules.get(positionId);
    }

    public Object getBusinessRule(long positionId) {
        com.qq.reader.common.adv.AdvLogicManager rules = rules();
        return rules == null ? null : rules.businessRules.get(positionId);
    }
}
