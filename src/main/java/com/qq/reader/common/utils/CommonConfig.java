/*
 * Static getters and setters over the SETTING preference file, each value under its own key, with
 * a default returned when the key was never written. Alongside them sit plain static fields that
 * live only in memory, such as night mode, brightness, font id and upgrade info; writing the
 * matching preference does not change them. Callers keep the two in step themselves, for example
 * by reading getNightMode into isNightMode at startup. CommonUtility writes to the same SETTING
 * file under keys of its own.
 */
package com.qq.reader.common.utils;

import android.content.Context;

import app.settings.PlatformConstants;

import com.qq.reader.core.utils.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 应用的通用设置：阅读设置、用户偏好、设备标识、版本与升级信息、红点状态等。
 * 持久化的值都存放在 "SETTING" 配置文件中，每个值只用一个 key。
 */
public class CommonConfig extends PreferenceHelper {

    /**
     * Name of the preference file every method here reads and writes. CommonUtility writes to it
     * by the literal "SETTING", so renaming it here alone would split the data.
     */
    private static final String SETTING = "SETTING";

    /** 当前是否夜间模式（内存值，启动时由 getNightMode 读入） */
    public static boolean isNightMode = false;

    /** 系统默认字体的 id、名称和图片（系统字体没有预览图） */
    public static final String SystemFont = "0";
    /**
     * Used as the stored font name when none was chosen; getFontUsedStr falls back to it.
     */
    public static final String SystemFontStr = "系统字体";
    public static final String SystemFontImage = "";
    /** 当前使用字体 id 的内存副本 */
    public static String mUsedFontId = SystemFont;

    /** 阅读页亮度（内存值，离开阅读页时保存），负数表示未设置 */
    public static int brightnessOfNight = -1;
    /**
     * A negative value means unset. AdUtil.turnLight then leaves the window brightness to the
     * system instead of clamping the value to 1..255.
     */
    public static int brightnessOfDay = -1;

    /** 本次启动读到的升级信息 */
    public static int update_code = 0;
    /**
     * These in-memory copies are separate from the UPDATE_* keys below. setUpdateUrl and the other
     * setters write only the preference, so these fields change only where they are assigned.
     */
    public static String update_url = "";
    public static String update_info = "";
    public static String update_version = "";

    public static boolean isShowNewPluginTip = false;
    public static boolean isShowMessageIconRedDot = false;

    /** 搜索联想结果（只在内存中） */
    public static List<String> searchRelateRetList = null;

    // ---- 阅读设置 ----

    public static boolean getNightMode(Context context) {
        // Reads the stored flag only; isNightMode keeps its old value until the caller assigns the
        // result. Defaults to day mode.
        return getBoolean(SETTING, "NIGHT_MODE", false);
    }

    public static void setNightMode(Context context, boolean nightMode) {
        putBoolean(SETTING, "NIGHT_MODE", nightMode);
    }

    /** 翻页方式：1 默认，3 上下，4 滚动 */
    public static int getAnimMode() {
        // Defaults to 1 when never set. Other numbers are stored as given, with no check against
        // the listed modes.
        return getInt(SETTING, "ANIM_MODE", 1);
    }

    public static void setAnimMode(int mode) {
        putInt(SETTING, "ANIM_MODE", mode);
    }

    /** 阅读主题样式 */
    public static int getStyle() {
        return getInt(SETTING, "READ_STYLE", 0);
    }

    public static void setStyle(int style) {
        putInt(SETTING, "READ_STYLE", style);
    }

    public static boolean containsStyle() {
        // Tells a stored style 0 apart from no style at all, which getStyle cannot do because both
        // give 0.
        return contains(SETTING, "READ_STYLE");
    }

    public static float getTextSize() {
        // Gives a text size of 20 when nothing was stored; stored values are returned as given.
        return getFloat(SETTING, "TEXT_SIZE", 20f);
    }

    public static void setTextSize(float size) {
        putFloat(SETTING, "TEXT_SIZE", size);
    }

    public static boolean getReadFullScreen() {
        return getBoolean(SETTING, "READ_FULL_SCREEN", false);
    }

    public static void setReadFullScreen(boolean fullScreen) {
        putBoolean(SETTING, "READ_FULL_SCREEN", fullScreen);
    }

    public static boolean getVolumeKeyTurnPage() {
        // On by default: volume keys turn pages until the user switches it off.
        return getBoolean(SETTING, "VOLUME_KEY_TURN_PAGE", true);
    }

    public static void setVolumeKeyTurnPage(boolean enabled) {
        putBoolean(SETTING, "VOLUME_KEY_TURN_PAGE", enabled);
    }

    public static boolean getPressLeftTurnPage() {
        return getBoolean(SETTING, "PRESS_LEFT_TURN_PAGE", false);
    }

    public static void setPressLeftTurnPage(boolean enabled) {
        putBoolean(SETTING, "PRESS_LEFT_TURN_PAGE", enabled);
    }

    /** 是否使用自定义亮度 */
    public static boolean getIsBrightness() {
        return getBoolean(SETTING, "IS_BRIGHTNESS", false);
    }

    public static void setBrightness(boolean enabled) {
        putBoolean(SETTING, "IS_BRIGHTNESS", enabled);
    }

    public static boolean iSFollowSysBrightness() {
        // Defaults to true, so a fresh install follows the system brightness.
        return getBoolean(SETTING, "FOLLOW_SYS_BRIGHTNESS", true);
    }

    public static void setFollowSysBrightness(boolean follow) {
        putBoolean(SETTING, "FOLLOW_SYS_BRIGHTNESS", follow);
    }

    public static void setNightModeBrightness(int brightness) {
        // Persisted separately from brightnessOfNight; writing here leaves the in-memory field
        // unchanged.
        putInt(SETTING, "NIGHT_MODE_BRIGHTNESS", brightness);
    }

    public static void setDayModeBrightness(int brightness) {
        putInt(SETTING, "DAY_MODE_BRIGHTNESS", brightness);
    }

    /** 屏幕常亮时间（分钟），-1 表示一直常亮 */
    public static int getScreenProtectTime() {
        // Defaults to 0, while -1 is the keep-on value.
        return getInt(SETTING, "SCREEN_PROTECT_TIME", 0);
    }

    public static void setScreenProtectTime(int minutes) {
        putInt(SETTING, "SCREEN_PROTECT_TIME", minutes);
    }

    public static String getFontUsedId() {
        // Defaults to SystemFont, the id "0".
        return getString(SETTING, "FONT_USED_ID", SystemFont);
    }

    public static void setFontUsedId(String fontId) {
        putString(SETTING, "FONT_USED_ID", fontId);
    }

    public static String getFontUsedStr() {
        return getString(SETTING, "FONT_USED_STR", SystemFontStr);
    }

    public static void setFontUsedStr(String fontName) {
        putString(SETTING, "FONT_USED_STR", fontName);
    }

    public static void setFontUsedPluginFileName(String fileName) {
        putString(SETTING, "FONT_USED_PLUGIN_FILE_NAME", fileName);
    }

    public static int getFontUsedLineSpace() {
        return getInt(SETTING, "FONT_USED_LINE_SPACE", 0);
    }

    public static void setFontUsedLineSpace(int lineSpace) {
        putInt(SETTING, "FONT_USED_LINE_SPACE", lineSpace);
    }

    // ---- 用户偏好 ----

    /** 用户选择的阅读偏好（性别） */
    public static int getWebUserLike() {
        return getInt(SETTING, "WEB_USER_LIKE", 0);
    }

    public static void setWebUserLike(int like) {
        putInt(SETTING, "WEB_USER_LIKE", like);
    }

    public static int getWebUserGtype() {
        return getInt(SETTING, "WEB_USER_GTYPE", 0);
    }

    public static void setWebUserGtype(int gtype) {
        putInt(SETTING, "WEB_USER_GTYPE", gtype);
    }

    public static int getGselect() {
        return getInt(SETTING, "GSELECT", 0);
    }

    public static void setGselect(int gselect) {
        putInt(SETTING, "GSELECT", gselect);
    }

    public static int getUserPreferMixing() {
        return getInt(SETTING, "USER_PREFER_MIXING", 0);
    }

    public static void setUserPreferMixing(int prefer) {
        putInt(SETTING, "USER_PREFER_MIXING", prefer);
    }

    public static boolean isNewUser() {
        // False until setIsNewUser(true) is stored, so an install does not count as new by
        // default.
        return getBoolean(SETTING, "IS_NEW_USER", false);
    }

    public static void setIsNewUser(boolean newUser) {
        putBoolean(SETTING, "IS_NEW_USER", newUser);
    }

    /**
     * 记录一次启动；当天第一次启动时活跃天数加一。
     */
    public static void addAppStartoverTime() {
        // Today's day key is formatted in the device's current time zone. Comparing strings means
        // any change of day, forward or back, counts as a new day.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        if (!today.equals(getString(SETTING, "APP_START_DAY", ""))) {
            putString(SETTING, "APP_START_DAY", today);
            // Example: with 3 active days on a new day, APP_START_DAY becomes today's key and
            // active days become 4. A second start the same day finds the key equal and adds
            // nothing.
            putInt(SETTING, "USER_ACTIVE_DAYS", getUserActiveDays() + 1);
        }
    }

    public static int getUserActiveDays() {
        return getInt(SETTING, "USER_ACTIVE_DAYS", 0);
    }

    public static void setSearchRelateRetList(List<String> list) {
        // Memory only: the list is lost when the process ends, and it is held by reference, not
        // copied.
        searchRelateRetList = list;
    }

    // ---- 设备标识与推送 ----

    public static String getQimei() {
        return getString(SETTING, "QIMEI", "");
    }

    public static void setQimei(String qimei) {
        putString(SETTING, "QIMEI", qimei);
    }

    public static String getQimei36() {
        return getString(SETTING, "QIMEI36", "");
    }

    public static void setQimei36(String qimei36) {
        putString(SETTING, "QIMEI36", qimei36);
    }

    public static String getOpushToken() {
        return getString(SETTING, "OPUSH_TOKEN", "");
    }

    public static void setOpushToken(String token) {
        putString(SETTING, "OPUSH_TOKEN", token);
    }

    // ---- 版本与升级 ----

    /** 上次保存的版本标识（AppVersion.buildChannel） */
    public static String getVersion() {
        return getString(SETTING, "VERSION", "");
    }

    public static void setVersion() {
        // Stores the build channel string under VERSION, not a version number.
        putString(SETTING, "VERSION", AppVersion.buildChannel);
    }

    /** 上次保存的 versionCode，0 表示从未保存 */
    public static int getVersionCode() {
        return getInt(SETTING, "VERSION_CODE", 0);
    }

    public static void setVersionCode() {
        // Stores AppVersion.getVersionCode(); getVersionCode returns 0 until this has run once.
        putInt(SETTING, "VERSION_CODE", AppVersion.getVersionCode());
    }

    public static void setPremiumVersionCode() {
        // Reads PlatformConstants.versionCode, a different source from the one setVersionCode
        // uses.
        putInt(SETTING, "PREMIUM_VERSION_CODE", PlatformConstants.versionCode);
    }

    public static int getPreVersionCode() {
        return getInt(SETTING, "PRE_VERSION_CODE", 0);
    }

    public static void setPreVersionCode(int versionCode) {
        // ClickUtils.isUpdateApp reads this value, and 0 (never set) means not an upgrade.
        putInt(SETTING, "PRE_VERSION_CODE", versionCode);
    }

    public static void setCheckedUpgrade(boolean checked) {
        putBoolean(SETTING, "CHECKED_UPGRADE", checked);
    }

    public static int getUpdateCode() {
        return getInt(SETTING, "UPDATE_CODE", 0);
    }

    public static void setUpdateCode(int code) {
        putInt(SETTING, "UPDATE_CODE", code);
    }

    public static String getUpdateUrl() {
        return getString(SETTING, "UPDATE_URL", "");
    }

    public static void setUpdateUrl(String url) {
        putString(SETTING, "UPDATE_URL", url);
    }

    public static String getUpdateInfo() {
        return getString(SETTING, "UPDATE_INFO", "");
    }

    public static void setUpdateInfo(String info) {
        putString(SETTING, "UPDATE_INFO", info);
    }

    public static String getUpdateVersion() {
        return getString(SETTING, "UPDATE_VERSION", "");
    }

    public static void setUpdateVersion(String version) {
        putString(SETTING, "UPDATE_VERSION", version);
    }

    // ---- 红点 ----

    public static boolean isShowInteractionMessageRedDot() {
        return getBoolean(SETTING, "INTERACTION_MESSAGE_RED_DOT", false);
    }

    public static void setShowInteractionMessageRedDot(boolean show) {
        putBoolean(SETTING, "INTERACTION_MESSAGE_RED_DOT", show);
    }

    public static boolean isShowNotificationMessageRedDot() {
        return getBoolean(SETTING, "NOTIFICATION_MESSAGE_RED_DOT", false);
    }

    public static void setShowNotificationMessageRedDot(boolean show) {
        putBoolean(SETTING, "NOTIFICATION_MESSAGE_RED_DOT", show);
    }

    public static boolean isCouponRedDot() {
        return getBoolean(SETTING, "COUPON_RED_DOT", false);
    }

    public static void setCouponRedDot(boolean show) {
        putBoolean(SETTING, "COUPON_RED_DOT", show);
    }

    public static void setShowMyTabReddot(boolean show) {
        putBoolean(SETTING, "MY_TAB_RED_DOT", show);
    }

    public static void setShowAppUpdateReddot(boolean show) {
        putBoolean(SETTING, "APP_UPDATE_RED_DOT", show);
    }

    public static boolean isShowRankRedDot() {
        // Defaults to true, so the rank red dot shows until false is stored.
        return getBoolean(SETTING, "RANK_RED_DOT", true);
    }

    public static void setShowRankRedDot(boolean show) {
        putBoolean(SETTING, "RANK_RED_DOT", show);
    }

    /** 广告位/类型 id 对应的"新"提示是否显示 */
    public static boolean getAdvNewTipConfig(int id) {
        // Uses one key per id, e.g. id 7 reads "ADV_NEW_TIP_7"; an id with nothing stored gives
        // false.
        return getBoolean(SETTING, "ADV_NEW_TIP_" + id, false);
    }

    public static void setAdvNewTipConfig(int id, boolean show) {
        putBoolean(SETTING, "ADV_NEW_TIP_" + id, show);
    }

    // ---- 弹窗 ----

    public static String getCouponDialogUpdateTime() {
        return getString(SETTING, "COUPON_DIALOG_UPDATE_TIME", "");
    }

    public static void setCouponDialogUpdateTime(String time) {
        putString(SETTING, "COUPON_DIALOG_UPDATE_TIME", time);
    }

    public static int getCouponDialogShowCount() {
        // Starts at 0, and the count changes only where a caller stores a new value.
        return getInt(SETTING, "COUPON_DIALOG_SHOW_COUNT", 0);
    }

    public static void setCouponDialogShowCount(int count) {
        putInt(SETTING, "COUPON_DIALOG_SHOW_COUNT", count);
    }

    public static long getCouponDialogShowTime() {
        // Stored as a long; 0 when no time has been stored.
        return getLong(SETTING, "COUPON_DIALOG_SHOW_TIME", 0L);
    }

    public static void setCouponDialogShowTime(long time) {
        putLong(SETTING, "COUPON_DIALOG_SHOW_TIME", time);
    }

    // ---- 书架与书籍 ----

    public static boolean getBookNoticeState() {
        // Book notices are on until switched off.
        return getBoolean(SETTING, "BOOK_NOTICE_STATE", true);
    }

    public static void setBookNoticeState(boolean open) {
        putBoolean(SETTING, "BOOK_NOTICE_STATE", open);
    }

    /** 内置书的 id，每个 id 后跟一个逗号 */
    public static String getInternalBookIds(Context context) {
        // Empty when no ids were added, or after clearInternalBookIds.
        return getString(SETTING, "INTERNAL_BOOK_IDS", "");
    }

    public static void addInternalBookIds(Context context, String bookIds) {
        // Appends raw text, so the caller supplies the trailing comma: "" then "12," then "34,"
        // gives "12,34,". Adding "12," again gives "12,34,12,", with no duplicate check.
        putString(SETTING, "INTERNAL_BOOK_IDS", getInternalBookIds(context) + bookIds);
    }

    public static void clearInternalBookIds(Context context) {
        // Removes the key, so the getter falls back to its default "" instead of reading a stored
        // value.
        remove(SETTING, "INTERNAL_BOOK_IDS");
    }

    /** 云同步失败的书 id，以逗号分隔 */
    public static String getCloudFailBookIds() {
        // Empty when nothing was stored under this key.
        return getString(SETTING, "CLOUD_FAIL_BOOK_IDS", "");
    }

    public static int getRecordingArticleCount() {
        return getInt(SETTING, "RECORDING_ARTICLE_COUNT", 0);
    }

    public static void setRecordingArticleCount(int count) {
        putInt(SETTING, "RECORDING_ARTICLE_COUNT", count);
    }

    /** 排行榜各频道的默认榜单 */
    public static String getRankBoy() {
        // Empty string when no default list was stored for this channel; the girl and publish
        // getters behave the same way.
        return getString(SETTING, "RANK_BOY", "");
    }

    public static String getRankGirl() {
        return getString(SETTING, "RANK_GIRL", "");
    }

    public static String getRankPublish() {
        return getString(SETTING, "RANK_PUBLISH", "");
    }
}
