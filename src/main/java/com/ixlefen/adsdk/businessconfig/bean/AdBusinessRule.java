/*
 * Holds one ad slot's business rule as a bean. Its fields are private, have no initial values and
 * mostly only getters, so each keeps Java's default (0, or null for strings and arrays) unless the
 * parser fills it from the rule JSON. Only adPlatform and bookTypes have setters, which lets these
 * two be set after parsing. The getters of the array fields return the stored arrays themselves,
 * so a caller that changes an element changes the rule.
 */
package com.ixlefen.adsdk.businessconfig.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

/**
 * 广告位的业务规则：广告策略里 rule 字段的 json（由 AdRuleLoader 解析）
 */
public class AdBusinessRule extends BaseGsonBean {

    /** 看完激励视频后的免广告时长（秒） */
    private long disableAdTime;
    /** 激励入口文案 */
    private String text;
    /** 广告倒计时（秒） */
    private long adCountDownTime;
    /** 解锁/展示的章节数 */
    private int chapterCount;
    /** 底部广告展示时长（秒） */
    private long displayTime;
    /** 单个应用下载解锁开关 */
    private int singleAppUnlock;
    /**
     * Read as plain ints with no range check; 0 when the rule omits them.
     */
    private int singleAppOpenUnlockChapter;
    private int singleAppDownloadUnlockChapter;
    /** 多个应用下载解锁开关 */
    private int multipleAppUnlock;
    private int multipleAppOpenUnlockChapter;
    private int multipleAppDownloadUnlockChapter;
    private int unlockSelectTab;
    /** 阅读页广告提示页文案 */
    private String localBookNoticeTitle;
    /**
     * These strings stay null, not empty, when the rule lacks them.
     */
    private String localBookNoticeContent;
    private String onlineBookNoticeTitle;
    private String onlineBookNoticeContent;
    private int showNoticeLeftGuide;
    private int billCount;
    /** 下发策略所属的广告平台 */
    private int adPlatform;
    /** 生效的星期（Calendar.DAY_OF_WEEK） */
    private int[] dayOfWeeks;
    private int cacheAdCount;
    /** 开屏广告加载超时（秒） */
    private long loadAdTimeout;
    /** 热启动开屏间隔 */
    private long intervalTime;
    private int buttonAnimate;
    /** 每天看视频解锁章节上限 */
    private int everyDayChapterUnlockLimit;
    private int clickAreaLegalLevel;
    /** 生效的书籍类型 */
    private int[] bookTypes;
    /**
     * Kept as an int rather than a boolean, like the other switch-like fields here; callers
     * compare the number themselves.
     */
    private int isNotFreeAd;
    private int showChapterUnlockNotEnoughCount;
    private int oneDayRequestCount;
    /**
     * Null when absent, as for every array field here, so callers check before iterating.
     */
    private int[] adCloseLongTimeBookTypes;
    /** 长时间关闭广告的时长（分钟） */
    private int adCloseLongTime;
    private int[] bigClickCloseBookTypes;
    private int supportBigClickClose;
    private int supportDirectCloseAd;
    private int chapterPage;
    private int chapterPageParagraph;
    /** 插页间隔页数 */
    private int intervalPage;
    private int adStartChapter;
    private int intervalPageModel;
    /**
     * Min and max are stored as given; the bean neither orders nor clamps them.
     */
    private int randomIntervalPageMin;
    private int randomIntervalPageMax;
    private int adReadStartChapter;
    private int intervalChapter;
    private int dialogAdNotShowTime;
    private int downloadAllFreeAdTime;
    /**
     * No range is enforced on this value here.
     */
    private int areaTriggerProbability;

    public long getDisableAdTime() {
        return disableAdTime;
    }

    public String getText() {
        return text;
    }

    public long getAdCountDownTime() {
        return adCountDownTime;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public int getSingleAppUnlock() {
        return singleAppUnlock;
    }

    public int getSingleAppOpenUnlockChapter() {
        return singleAppOpenUnlockChapter;
    }

    public int getSingleAppDownloadUnlockChapter() {
        return singleAppDownloadUnlockChapter;
    }

    public int getMultipleAppUnlock() {
        return multipleAppUnlock;
    }

    public int getMultipleAppOpenUnlockChapter() {
        return multipleAppOpenUnlockChapter;
    }

    public int getMultipleAppDownloadUnlockChapter() {
        return multipleAppDownloadUnlockChapter;
    }

    public int getUnlockSelectTab() {
        return unlockSelectTab;
    }

    public String getLocalBookNoticeTitle() {
        return localBookNoticeTitle;
    }

    public String getLocalBookNoticeContent() {
        return localBookNoticeContent;
    }

    public String getOnlineBookNoticeTitle() {
        return onlineBookNoticeTitle;
    }

    public String getOnlineBookNoticeContent() {
        return onlineBookNoticeContent;
    }

    public int getShowNoticeLeftGuide() {
        return showNoticeLeftGuide;
    }

    public int getBillCount() {
        return billCount;
    }

    public int getAdPlatform() {
        return adPlatform;
    }

    /**
     * Lets the platform be recorded after parsing, replacing any value from the JSON.
     */
    public void setAdPlatform(int adPlatform) {
        this.adPlatform = adPlatform;
    }

    /**
     * Returns the stored array, or null when the rule gives no days.
     */
    public int[] getDayOfWeeks() {
        return dayOfWeeks;
    }

    public int getCacheAdCount() {
        return cacheAdCount;
    }

    public long getLoadAdTimeout() {
        return loadAdTimeout;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public int getButtonAnimate() {
        return buttonAnimate;
    }

    public int getEveryDayChapterUnlockLimit() {
        return everyDayChapterUnlockLimit;
    }

    public int getClickAreaLegalLevel() {
        return clickAreaLegalLevel;
    }

    public int[] getBookTypes() {
        return bookTypes;
    }

    /**
     * Replaces the book types after parsing; the array is kept as passed, not copied.
     */
    public void setBookTypes(int[] bookTypes) {
        this.bookTypes = bookTypes;
    }

    public int getIsNotFreeAd() {
        return isNotFreeAd;
    }

    public int getShowChapterUnlockNotEnoughCount() {
        return showChapterUnlockNotEnoughCount;
    }

    public int getOneDayRequestCount() {
        return oneDayRequestCount;
    }

    public int[] getAdCloseLongTimeBookTypes() {
        return adCloseLongTimeBookTypes;
    }

    public int getAdCloseLongTime() {
        return adCloseLongTime;
    }

    public int[] getBigClickCloseBookTypes() {
        return bigClickCloseBookTypes;
    }

    public int getSupportBigClickClose() {
        return supportBigClickClose;
    }

    public int getSupportDirectCloseAd() {
        return supportDirectCloseAd;
    }

    public int getChapterPage() {
        return chapterPage;
    }

    public int getChapterPageParagraph() {
        return chapterPageParagraph;
    }

    public int getIntervalPage() {
        return intervalPage;
    }

    public int getAdStartChapter() {
        return adStartChapter;
    }

    public int getIntervalPageModel() {
        return intervalPageModel;
    }

    public int getRandomIntervalPageMin() {
        return randomIntervalPageMin;
    }

    public int getRandomIntervalPageMax() {
        return randomIntervalPageMax;
    }

    public int getAdReadStartChapter() {
        return adReadStartChapter;
    }

    public int getIntervalChapter() {
        return intervalChapter;
    }

    public int getDialogAdNotShowTime() {
        return dialogAdNotShowTime;
    }

    public int getDownloadAllFreeAdTime() {
        return downloadAllFreeAdTime;
    }

    public int getAreaTriggerProbability() {
        return areaTriggerProbability;
    }
}
