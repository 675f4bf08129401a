/*
 * Persists ad configuration values and per-book ad counters as key-value pairs through
 * PreferenceHelper, all under one store name. Each setting is a static getter and setter pair over
 * one key constant, and no caching, range check or validation happens in between. Most keys are
 * global. Chapter unlock counts, unlock times and close-ad times append the book id to a key
 * prefix, so each book gets its own entry. Defaults differ from getter to getter: most numeric
 * ones use -1, while others use 0, 1, true, false, an empty string or another fixed number, so
 * callers must check the matching getter's default.
 */
package com.ixlefen.adsdk.constant;

import com.qq.reader.core.utils.PreferenceHelper;

/**
 * Every member is static and calls PreferenceHelper's static methods, so no instance of this class
 * holds any state.
 */
public class AdLogicSetting extends PreferenceHelper {

    /**
     * Every read and write passes this store name first. Changing it would leave all values
     * already saved under the old name unreachable.
     */
    private static final String PREFERENCE_AD_LOGIC_SETTING = "AD_LOGIC_SETTING";

    /**
     * The key strings, not the constant names, are what gets persisted. Renaming a constant is
     * harmless, but editing a string drops the value saved under it.
     */
    private static final String KEY_READ_START_CHAPTER = "ad_config_data_read_start_chapter"; // 阅读起始章
    private static final String KEY_READ_BOTTOM_AD = "read_bottom_ad"; // 底部广告位
    private static final String KEY_READ_REWARD_AD = "read_reward_ad";
    private static final String KEY_READ_INSERT_AD_PLATFORM = "read_insert_ad_platform";

    private static final String KEY_EXTRA_VIDEO_CHAPTER_UNLOCK_COUNT = "ad_config_extra_video_chapter_unlock_count"; // 视频解锁章节次数
    private static final String KEY_EXTRA_VIDEO_DIALOG_REQUEST_COUNT = "ad_config_extra_video_dialog_request_count"; // 视频解锁弹窗请求次数
    private static final String KEY_EXTRA_VIDEO_DIALOG_REQUEST_TIME = "ad_config_extra_video_dialog_request_time"; // 视频解锁弹窗请求时间

    private static final String KEY_DATA_DOWNLOAD_BOTTOM_VIDEO_CHAPTER_NUM = "ad_config_data_download_bottom_video_chapter_num";
    private static final String KEY_DATA_DOWNLOAD_APK_UNLOCK_CHAPTER_NUM = "ad_config_data_download_apk_unlock_chapter_num";
    private static final String KEY_DATA_DOWNLOAD_APP_COIN = "ad_config_data_download_app_coin"; // 下载得币数量

    private static final String KEY_DATA_INSERT_PAGE_SPAN = "ad_config_data_insert_page_span";
    private static final String KEY_DATA_INSERT_SHORT_VIDEO_PAGE_SPAN = "ad_config_data_insert_short_video_page_span";
    private static final String KEY_DATA_INSERT_PAGE_MODE = "ad_config_data_insert_page_mode"; // 插页模式
    private static final String KEY_DATA_INSERT_PAGE_RANDOM_MIN = "ad_config_data_insert_page_random_min"; // 随机，最小间隔
    private static final String KEY_DATA_INSERT_PAGE_RANDOM_MAX = "ad_config_data_insert_page_random_max"; // 随机，最大间隔
    private static final String KEY_DATA_PAY_INFO_VIEW_CHAPTER_NUM = "ad_config_data_pay_info_view_chapter_num";
    private static final String KEY_DATA_CUR_IS_AD_BOOK = "ad_config_data_cur_is_ad_book"; // 当前书是否是广告书

    private static final String KEY_DATA_AD_START_CHAPTER_59 = "ad_config_data_adStartChapter_59";
    private static final String KEY_DATA_AD_START_CHAPTER_61 = "ad_config_data_adStartChapter_61";
    private static final String KEY_DATA_AD_START_CHAPTER_84 = "ad_config_data_adStartChapter_84";
    private static final String KEY_CHAPTER_END_AD_INTERVAL_CHAPTER = "ad_config_chapter_end_ad_interval_chapter";
    private static final String KEY_DATA_CUR_BOOK_MAX_FREE_CHAPTERS = "ad_config_data_cur_book_max_free_chapters"; // 最大免费章节
    private static final String KEY_DATA_PROMO_MATERIAL = "ad_config_promo_material";

    private static final String KEY_DATA_PAGE_LOCATION = "ad_config_data_page_location";
    private static final String KEY_DATA_PARAGRAPH_LOCATION = "ad_config_data_paragraph_location";
    private static final String KEY_SHIELD_ALL_ADV = "ad_config_shield_all_adv";//屏蔽所有广告位
    private static final String KEY_FREE_AD_TYPE = "ad_config_free_ad_type";//免广类型
    private static final String READ_ORI = "read_ori";//阅读器方向
    private static final String KEY_WELFARE_DIALOG = "ad_config_welfare_dialog_start_time"; // 福利金弹窗开始时间
    private static final String KEY_WELFARE_REQUEST_MAX_COUNT = "ad_config_welfare_dialog_request_max_count"; // 福利金弹窗最大请求次数
    private static final String KEY_WELFARE_INTERVAL_CHAPTER = "ad_config_welfare_dialog_interval_chapter"; // 福利金弹窗弹出间隔章节数
    private static final String KEY_WELFARE_REQUEST_COUNT = "ad_config_welfare_dialog_request_count";//福利金弹窗请求次数
    private static final String KEY_WELFARE_REQUEST_TIME = "ad_config_welfare_dialog_request_time";//福利金弹窗请求时间
    private static final String KEY_WELFARE_COUNT_DOWN_TIME = "ad_config_welfare_dialog_count_down_time";//福利金弹窗倒计时时间
    private static final String KEY_WELFARE_DIALOG_NOT_SHOW_TIME = "ad_config_welfare_dialog_not_show_time";//福利金弹窗不展示的时间
    private static final String KEY_SHOW_ALL_ADV = "ad_config_show_all_adv";//展示所有广告位

    private static final String KEY_APP_ZOOM_WINDOW_HINT_SHOW = "ad_open_app_zoom_window_hint_show";//开启应用小窗口提示
    private static final String KEY_WELFARE_SINGLE_APP_FREE_AD_TIME = "ad_config_welfare_single_app_free_ad_time";//福利金 单应用免广告时长

    private static final String KEY_WELFARE_DOWNLOAD_ALL_APP_FREE_AD_TIME = "ad_config_welfare_download_all_app_free_ad_time";//福利金 下载全部app免广告时长

    private static final String KEY_MENUPAGE_LOCAL_LAST_SHOW_DAY = "ad_config_data_menu_local_last_show_day";//目录页本地记录的最后一次展示日期
    private static final String KEY_CLIENT_REMAIN_AD_TIME = "ad_config_client_remain_ad_time";

    private static final String KEY_DISABLE_AD_LOCAL_TIME = "ad_config_disable_ad_local_time";//免广时间 本地
    private static final String KEY_DISABLE_AD_TIME = "ad_config_disable_ad_time";//免广时间 后台
    /**
     * Used as a per-book prefix with no separator, so book 42 is stored under
     * "ad_config_close_ad_up_time42". The same holds for the local close time key below.
     */
    private static final String KEY_CLOSE_AD_UP_TIME = "ad_config_close_ad_up_time";//关闭广告时间
    private static final String KEY_CLOSE_AD_LOCAL_TIME = "ad_config_close_ad_local_time";//关闭广告时间 本地


    private static final String KEY_DISABLE_AD_UP_TIME = "ad_config_disable_ad_up_time";
    /**
     * Used as a per-book prefix: the book id is concatenated onto it, so book 1024 gives
     * "ad_config_chapter_unlock_count_1024", and a negative id keeps its minus sign.
     */
    private static final String KEY_CHAPTER_UNLOCK_COUNT = "ad_config_chapter_unlock_count_";//按书籍id独立key
    private static final String KEY_CHAPTER_UNLOCK_LAST_TIME = "ad_config_chapter_unlock_last_time_";//按书籍id独立key

    /**
     * Default -1 when no coin count was ever stored, which is distinct from a stored 0.
     */
    public static int getDownloadAppCoin() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_DOWNLOAD_APP_COIN, -1);
    }

    public static void setDownloadAppCoin(int coin) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_DOWNLOAD_APP_COIN, coin);
    }

    /**
     * Default -1, so an unset chapter number can be told apart from a stored 0.
     */
    public static int getDownloadBottomVideoChapterNum() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_DOWNLOAD_BOTTOM_VIDEO_CHAPTER_NUM, -1);
    }

    public static void setDownloadBottomVideoChapterNum(int chapterNum) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_DOWNLOAD_BOTTOM_VIDEO_CHAPTER_NUM, chapterNum);
    }

    /**
     * Stored as a long, so values beyond the int range survive a round trip.
     */
    public static void setClientRemainAdTime(long adTime) {
        PreferenceHelper.putLong(PREFERENCE_AD_LOGIC_SETTING, KEY_CLIENT_REMAIN_AD_TIME, adTime);
    }

    /**
     * Default 0, so an unset remaining time reads the same as a stored zero.
     */
    public static long getClientRemainAdTime() {
        return PreferenceHelper.getLong(PREFERENCE_AD_LOGIC_SETTING, KEY_CLIENT_REMAIN_AD_TIME, 0);
    }

    public static void setDownloadApkUnlockChapterNum(int chapterNum) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_DOWNLOAD_APK_UNLOCK_CHAPTER_NUM, chapterNum);
    }

    /**
     * Default -1 when the unlock count was never written.
     */
    public static int getExtraVideoChapterUnlockCount() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_EXTRA_VIDEO_CHAPTER_UNLOCK_COUNT, -1);
    }

    public static void setExtraVideoChapterUnlockCount(int count) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_EXTRA_VIDEO_CHAPTER_UNLOCK_COUNT, count);
    }

    public static void setExtraVideoDialogRequestCount(int count) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_EXTRA_VIDEO_DIALOG_REQUEST_COUNT, count);
    }

    /**
     * Default 0, unlike the unlock count's -1, so the two video counters need different checks for
     * the unset case.
     */
    public static int getExtraVideoDialogRequestCount() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_EXTRA_VIDEO_DIALOG_REQUEST_COUNT, 0);
    }

    /**
     * Unlike the 59 and 61 start chapters, which default to -1, this one defaults to 1.
     */
    public static int getAdStartChapter84() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_AD_START_CHAPTER_84, 1);
    }

    public static void setAdStartChapter84(int cpm) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_AD_START_CHAPTER_84, cpm);
    }

    /**
     * Default true, so this reads true until false has been stored with the setter below.
     */
    public static boolean getAppZoomWindowHintShow() {
        return PreferenceHelper.getBoolean(PREFERENCE_AD_LOGIC_SETTING, KEY_APP_ZOOM_WINDOW_HINT_SHOW, true);
    }


    public static void setAppZoomWindowHintShow(boolean isShow) {
        PreferenceHelper.putBoolean(PREFERENCE_AD_LOGIC_SETTING, KEY_APP_ZOOM_WINDOW_HINT_SHOW, isShow);
    }


    public static void setExtraVideoDialogRequestTime(long requestTime) {
        PreferenceHelper.putLong(PREFERENCE_AD_LOGIC_SETTING, KEY_EXTRA_VIDEO_DIALOG_REQUEST_TIME, requestTime);
    }

    /**
     * Long value with default -1 when no request time was ever saved.
     */
    public static long getExtraVideoDialogRequestTime() {
        return PreferenceHelper.getLong(PREFERENCE_AD_LOGIC_SETTING, KEY_EXTRA_VIDEO_DIALOG_REQUEST_TIME, -1);
    }

    public static void setInsertPageSpan(int pageSpan) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_INSERT_PAGE_SPAN, pageSpan);
    }

    /**
     * Default -1. The short-video span uses its own key, so writing one span never changes the
     * other.
     */
    public static int getInsertPageSpan() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_INSERT_PAGE_SPAN, -1);
    }

    public static void setInsertShortVideoPageSpan(int pageSpan) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_INSERT_SHORT_VIDEO_PAGE_SPAN, pageSpan);
    }

    public static int getInsertShortVideoPageSpan() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_INSERT_SHORT_VIDEO_PAGE_SPAN, -1);
    }

    public static void setInsertPageRandomMin(int pageRandomMin) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_INSERT_PAGE_RANDOM_MIN, pageRandomMin);
    }

    /**
     * Min and max are stored under separate keys and never compared here; min 8 with max 3 is read
     * back exactly as written.
     */
    public static int getInsertPageRandomMin() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_INSERT_PAGE_RANDOM_MIN, -1);
    }

    public static void setInsertPageRandomMax(int pageRandomMax) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_INSERT_PAGE_RANDOM_MAX, pageRandomMax);
    }

    /**
     * Default -1, like the minimum, so both bounds read -1 until each is set on its own.
     */
    public static int getInsertPageRandomMax() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_INSERT_PAGE_RANDOM_MAX, -1);
    }

    public static void setInsertPageMode(int pageMode) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_INSERT_PAGE_MODE, pageMode);
    }

    /**
     * Default 0 rather than -1, so an unset mode reads the same as a stored mode 0.
     */
    public static int getInsertPageMode() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_INSERT_PAGE_MODE, 0);
    }

    public static void setPayInfoViewChapterNum(int chapterNum) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_PAY_INFO_VIEW_CHAPTER_NUM, chapterNum);
    }

    public static int getPayInfoViewChapterNum() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_PAY_INFO_VIEW_CHAPTER_NUM, -1);
    }

    /**
     * Writes a single global flag under the key string for the current book, not one entry per
     * book, so each write replaces the value for any earlier book.
     */
    public static void setCurIsCalteVo(boolean isCalteVo) {
        PreferenceHelper.putBoolean(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_CUR_IS_AD_BOOK, isCalteVo);
    }

    /**
     * Default false when the flag was never written.
     */
    public static boolean getCurIsCalteVo() {
        return PreferenceHelper.getBoolean(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_CUR_IS_AD_BOOK, false);
    }

    public static int getAdStartChapter59() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_AD_START_CHAPTER_59, -1);
    }

    public static void setAdStartChapter59(int chapterNum) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_AD_START_CHAPTER_59, chapterNum);
    }

    public static int getAdStartChapter61() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_AD_START_CHAPTER_61, -1);
    }

    public static void setAdStartChapter61(int chapterNum) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_AD_START_CHAPTER_61, chapterNum);
    }

    /**
     * Default -1 when no interval was stored.
     */
    public static int getChapterEndAdIntervalChapter() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_CHAPTER_END_AD_INTERVAL_CHAPTER, -1);
    }

    public static void setChapterEndAdIntervalChapter(int chapterNum) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_CHAPTER_END_AD_INTERVAL_CHAPTER, chapterNum);
    }

    /**
     * 客户端修改章节解锁次数
     *
     * @param bookId      书籍id
     * @param unlockCount 解锁次数
     */
    public static void setChapterUnlockCount(long bookId, int unlockCount) {
        // Key is the prefix plus bookId; for example, bookId 77 gives
        // "ad_config_chapter_unlock_count_77". One entry is added per distinct book, and this
        // class removes none of them.
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_CHAPTER_UNLOCK_COUNT + bookId, unlockCount);
    }

    /**
     * 客户端获取章节解锁次数
     *
     * @param bookId 书籍id
     * @return 返回解锁次数
     */
    public static int getChapterUnlockCount(long bookId) {
        // Default 0, so a book that was never written reads as zero unlocks.
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_CHAPTER_UNLOCK_COUNT + bookId, 0);
    }

    /**
     * 客户端修改章节解锁时间
     *
     * @param bookId   书籍id
     * @param lastTime 最后一次解锁时间
     */
    public static void setChapterUnlockLastTime(long bookId, long lastTime) {
        // Same prefix-plus-bookId scheme as the unlock count, but the value is stored as a long
        // under a separate key.
        PreferenceHelper.putLong(PREFERENCE_AD_LOGIC_SETTING, KEY_CHAPTER_UNLOCK_LAST_TIME + bookId, lastTime);
    }

    /**
     * 客户端获取章节解锁时间
     *
     * @param bookId 书籍id
     * @return 返回最后一次解锁时间
     */
    public static long getChapterUnlockLastTime(long bookId) {
        // Default 0 for a book that has no stored unlock time.
        return PreferenceHelper.getLong(PREFERENCE_AD_LOGIC_SETTING, KEY_CHAPTER_UNLOCK_LAST_TIME + bookId, 0);
    }

    /**
     * Default -1 when no free-chapter limit was stored.
     */
    public static int getCurBookMaxFreeChapters() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_CUR_BOOK_MAX_FREE_CHAPTERS, -1);
    }

    public static void setCurBookMaxFreeChapters(int freeChapters) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_CUR_BOOK_MAX_FREE_CHAPTERS, freeChapters);
    }

    /**
     * Shield-all and show-all are separate keys with opposite defaults, false here and true in
     * getShowAllAdv. No code in this class keeps the two consistent.
     */
    public static boolean getShieldAllAdv() {
        return PreferenceHelper.getBoolean(PREFERENCE_AD_LOGIC_SETTING, KEY_SHIELD_ALL_ADV, false);
    }

    public static void setShieldAllAdv(boolean isShield) {
        PreferenceHelper.putBoolean(PREFERENCE_AD_LOGIC_SETTING, KEY_SHIELD_ALL_ADV, isShield);
    }

    /**
     * Default -1 when no free-ad type was stored.
     */
    public static int getFreeAdType() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_FREE_AD_TYPE, -1);
    }

    public static void setFreeAdType(int freeAdType) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_FREE_AD_TYPE, freeAdType);
    }

    public static void setMenuLocalLastShowDay(String menuLocalLastShowDay) {
        PreferenceHelper.putString(PREFERENCE_AD_LOGIC_SETTING, KEY_MENUPAGE_LOCAL_LAST_SHOW_DAY, menuLocalLastShowDay);
    }

    /**
     * Default is the empty string, which callers receive instead of null when nothing was saved.
     */
    public static String getMenuLocalLastShowDay() {
        return PreferenceHelper.getString(PREFERENCE_AD_LOGIC_SETTING, KEY_MENUPAGE_LOCAL_LAST_SHOW_DAY, "");
    }

    /**
     * Despite its name, this writes the welfare dialog start-time key that
     * getWelfareDialogStartTime reads back.
     */
    public static void setClientWelfareDialog(long startTime) {
        PreferenceHelper.putLong(PREFERENCE_AD_LOGIC_SETTING, KEY_WELFARE_DIALOG, startTime);
    }

    public static long getWelfareDialogStartTime() {
        // Default -1 when no start time was stored.
        return PreferenceHelper.getLong(PREFERENCE_AD_LOGIC_SETTING, KEY_WELFARE_DIALOG, -1);
    }

    public static void setWelfareDialogRequestMaxCount(int count) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_WELFARE_REQUEST_MAX_COUNT, count);
    }

    /**
     * Default -1 when no maximum request count was stored.
     */
    public static int getWelfareDialogRequestMaxCount() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_WELFARE_REQUEST_MAX_COUNT, -1);
    }

    public static void setWelfareDialogIntervalChapter(int count) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_WELFARE_INTERVAL_CHAPTER, count);
    }

    /**
     * Default -1 when no interval in chapters was stored.
     */
    public static int getWelfareDialogIntervalChapter() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_WELFARE_INTERVAL_CHAPTER, -1);
    }

    /**
     * Default -1 when no request count is stored.
     */
    public static int getWelfareDialogRequestCount() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_WELFARE_REQUEST_COUNT, -1);
    }

    /**
     * Long value with default -1 when nothing is stored under the request-time key.
     */
    public static long getWelfareDialogRequestTime() {
        return PreferenceHelper.getLong(PREFERENCE_AD_LOGIC_SETTING, KEY_WELFARE_REQUEST_TIME, -1);
    }

    /**
     * 福利金弹窗倒计时时间
     *
     * @param countDownTime 倒计时时间
     */
    public static void setWelfareDialogCountDownTime(long countDownTime) {
        PreferenceHelper.putLong(PREFERENCE_AD_LOGIC_SETTING, KEY_WELFARE_COUNT_DOWN_TIME, countDownTime);
    }

    /**
     * Default -1 when no countdown time was stored.
     */
    public static long getWelfareDialogCountDownTime() {
        return PreferenceHelper.getLong(PREFERENCE_AD_LOGIC_SETTING, KEY_WELFARE_COUNT_DOWN_TIME, -1);
    }

    /**
     * 福利金弹窗不展示的时间
     *
     * @param notShowTime 不展示的时间
     */
    public static void setWelfareDialogNotShowTime(long notShowTime) {
        PreferenceHelper.putLong(PREFERENCE_AD_LOGIC_SETTING, KEY_WELFARE_DIALOG_NOT_SHOW_TIME, notShowTime);
    }

    public static long getWelfareDialogNotShowTime() {
        // Defaults to 30000 rather than -1, so an unset value still reads as a positive number.
        return PreferenceHelper.getLong(PREFERENCE_AD_LOGIC_SETTING, KEY_WELFARE_DIALOG_NOT_SHOW_TIME, 30000);
    }

    public static void setShowAllAdv(boolean isShow) {
        PreferenceHelper.putBoolean(PREFERENCE_AD_LOGIC_SETTING, KEY_SHOW_ALL_ADV, isShow);
    }

    /**
     * Default true, the opposite of getShieldAllAdv's default.
     */
    public static boolean getShowAllAdv() {
        return PreferenceHelper.getBoolean(PREFERENCE_AD_LOGIC_SETTING, KEY_SHOW_ALL_ADV, true);
    }

    public static void setWelfareSingleAppFreeAdTime(long freeAdTime) {
        PreferenceHelper.putLong(PREFERENCE_AD_LOGIC_SETTING, KEY_WELFARE_SINGLE_APP_FREE_AD_TIME, freeAdTime);
    }

    /**
     * Long value with default -1 when no single-app free time was stored.
     */
    public static long getWelfareSingleAppFreeAdTime() {
        return PreferenceHelper.getLong(PREFERENCE_AD_LOGIC_SETTING, KEY_WELFARE_SINGLE_APP_FREE_AD_TIME, -1);
    }

    public static void setWelfareDownloadAllAppFreeAdTime(long freeAdTime) {
        PreferenceHelper.putLong(PREFERENCE_AD_LOGIC_SETTING, KEY_WELFARE_DOWNLOAD_ALL_APP_FREE_AD_TIME, freeAdTime);
    }

    /**
     * Default -1. This key is separate from the single-app one, so the two durations never
     * overwrite each other.
     */
    public static long getWelfareDownloadAllAppFreeAdTime() {
        return PreferenceHelper.getLong(PREFERENCE_AD_LOGIC_SETTING, KEY_WELFARE_DOWNLOAD_ALL_APP_FREE_AD_TIME, -1);
    }

    /**
     * Default 1 rather than -1 or 0 when no orientation was saved.
     */
    public static int getReadOri() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, READ_ORI, 1);
    }

    public static void setReadOri(int ori) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, READ_ORI, ori);
    }

    /**
     * Default -1 when no page location was stored.
     */
    public static int getPageLocation() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_PAGE_LOCATION, -1);
    }

    public static void setPageLocation(int location) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_PAGE_LOCATION, location);
    }

    /**
     * Default -1. Paragraph and page locations are independent keys.
     */
    public static int getParagraphLocation() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_PARAGRAPH_LOCATION, -1);
    }

    public static void setParagraphLocation(int location) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_PARAGRAPH_LOCATION, location);
    }

    /**
     * Default is the empty string; the stored string is returned as saved, with no parsing.
     */
    public static String getPromoMaterial() {
        return PreferenceHelper.getString(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_PROMO_MATERIAL, "");
    }

    public static void setPromoMaterial(String promoMaterial) {
        PreferenceHelper.putString(PREFERENCE_AD_LOGIC_SETTING, KEY_DATA_PROMO_MATERIAL, promoMaterial);
    }

    /**
     * Default 0 when no start chapter was stored.
     */
    public static int getReadStartChapter() {
        return PreferenceHelper.getInt(PREFERENCE_AD_LOGIC_SETTING, KEY_READ_START_CHAPTER, 0);
    }

    public static void setReadStartChapter(int readStartChapter) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_READ_START_CHAPTER, readStartChapter);
    }

    /**
     * Default false when the bottom-ad flag was never written.
     */
    public static boolean getReadBottomAd() {
        return PreferenceHelper.getBoolean(PREFERENCE_AD_LOGIC_SETTING, KEY_READ_BOTTOM_AD, false);
    }

    public static void setReadBottomAd(boolean isReadBottomAd) {
        PreferenceHelper.putBoolean(PREFERENCE_AD_LOGIC_SETTING, KEY_READ_BOTTOM_AD, isReadBottomAd);
    }

    /**
     * Default false when the reward-ad flag was never written.
     */
    public static boolean getReadRewardAd() {
        return PreferenceHelper.getBoolean(PREFERENCE_AD_LOGIC_SETTING, KEY_READ_REWARD_AD, false);
    }

    public static void setReadRewardAd(boolean isReadRewardAd) {
        PreferenceHelper.putBoolean(PREFERENCE_AD_LOGIC_SETTING, KEY_READ_REWARD_AD, isReadRewardAd);
    }

    public static void setReadInsertAdPlatform(int platform) {
        PreferenceHelper.putInt(PREFERENCE_AD_LOGIC_SETTING, KEY_READ_INSERT_AD_PLATFORM, platform);
    }

    public static void setDisableAdTime(long disableAdTime) {
        PreferenceHelper.putLong(PREFERENCE_AD_LOGIC_SETTING, KEY_DISABLE_AD_TIME, disableAdTime);
    }

    /**
     * Three distinct disable-ad time keys exist (plain, up and local), each with default -1, and
     * writing one leaves the others as they were.
     */
    public static long getDisableAdTime() {
        return PreferenceHelper.getLong(PREFERENCE_AD_LOGIC_SETTING, KEY_DISABLE_AD_TIME, -1);
    }

    public static void setDisableAdUpTime(long disableAdTime) {
        PreferenceHelper.putLong(PREFERENCE_AD_LOGIC_SETTING, KEY_DISABLE_AD_UP_TIME, disableAdTime);
    }

    /**
     * Default -1 when no up time was stored.
     */
    public static long getDisableAdUpTime() {
        return PreferenceHelper.getLong(PREFERENCE_AD_LOGIC_SETTING, KEY_DISABLE_AD_UP_TIME, -1);
    }

    public static void setDisableAdLocalTime(long disableAdTime) {
        PreferenceHelper.putLong(PREFERENCE_AD_LOGIC_SETTING, KEY_DISABLE_AD_LOCAL_TIME, disableAdTime);
    }

    /**
     * Default -1 when no local time was stored.
     */
    public static long getDisableAdLocalTime() {
        return PreferenceHelper.getLong(PREFERENCE_AD_LOGIC_SETTING, KEY_DISABLE_AD_LOCAL_TIME, -1);
    }

    /**
     * Per-book key built as the prefix plus bookId with no separator; each book has its own close
     * time.
     */
    public static void setCloseAdUpTime(long bookId, long closeAdTime) {
        PreferenceHelper.putLong(PREFERENCE_AD_LOGIC_SETTING, KEY_CLOSE_AD_UP_TIME + bookId, closeAdTime);
    }

    public static long getCloseAdUpTime(long bookId) {
        // Default -1 for a book with no stored up time.
        return PreferenceHelper.getLong(PREFERENCE_AD_LOGIC_SETTING, KEY_CLOSE_AD_UP_TIME + bookId, -1);
    }

    /**
     * Per-book local close time, stored under a different prefix from the up time, so the two
     * never collide for the same book.
     */
    public static void setCloseAdLocalTime(long bookId, long closeAdTime) {
        PreferenceHelper.putLong(PREFERENCE_AD_LOGIC_SETTING, KEY_CLOSE_AD_LOCAL_TIME + bookId, closeAdTime);
    }

    public static long getCloseAdLocalTime(long bookId) {
        // Default -1 for a book with no stored local time.
        return PreferenceHelper.getLong(PREFERENCE_AD_LOGIC_SETTING, KEY_CLOSE_AD_LOCAL_TIME + bookId, -1);
    }
}
