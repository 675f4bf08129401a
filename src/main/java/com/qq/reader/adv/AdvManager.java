package com.qq.reader.adv;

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
