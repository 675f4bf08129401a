/*
 * Maps named app settings onto key-value preference storage through the inherited PreferenceHelper
 * calls. Nearly every accessor passes a fixed group name (mostly "SETTING"), a fixed key and a
 * fallback value. It does so either directly or through the one-line read, write and contains
 * helpers at the end, which add only a name. A getter and its setter stay linked only by using the
 * same key text and value type. A few methods do more: the cold-boot read count moves from an
 * unprefixed key to a KeyPrefix key, some values are day-stamped and compared with today, and the
 * push-entry config keeps a static in-memory copy in front of storage.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.utils.PreferenceHelper;
import com.tencent.mars.xlog.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import account.AccountInfo;
import account.KeyPrefix;
import dialog.QueryDialogSwitch;

/**
 * Static accessors for values kept in the app's preference files.
 */
public class SettingsStore extends PreferenceHelper {
    /**
     * Process-lifetime value that starts true on every launch. It is public and mutable, and
     * nothing here saves it to storage or loads it from storage.
     */
    public static boolean defaultEnabled = true;
    /**
     * Built once at class load with no value, so observers registered on it receive nothing until
     * some caller sets or posts a value.
     */
    public static MutableLiveData<Boolean> flagLiveData = new MutableLiveData<>();
    /**
     * Boxed so it can be null as well as true or false. It starts null on each launch and is not
     * persisted.
     */
    public static Boolean cachedFlag = null;
    /**
     * In-memory copy of the PUSH_INFO_ENTER_CONFIG string, set only by setPushInfoEnterConfig. It
     * is null after every restart until that setter runs again.
     */
    public static String cachedPushInfoEnterConfig = null;
    /**
     * Starts at 30 on each launch, and this class never writes it to storage.
     */
    public static int defaultCount = 30;

    /**
     * Accessors for the "SETTING" group. Context parameters are accepted throughout but never
     * read. At most one is handed on to another accessor that also ignores it, so the value passed
     * for context changes nothing here.
     */
    public static class UserConfig {
        /**
         * volatile makes a write on one thread visible to later reads on other threads without a
         * lock. The flag is not saved and resets to true on each launch.
         */
        public static volatile boolean enabledFlag = true;
        /**
         * Both start as false and 0 on each launch and are never saved.
         */
        public static boolean pendingFlag;
        public static int pendingCount;
        /**
         * These key names sit in static, non-final fields. The getter and setter of each pair read
         * the same field at call time, so reassigning a field moves both to the new key together,
         * while the value under the old key stays behind.
         */
        public static String feedColumnTimeKey = "feed_column_time";
        public static String shortCutNumKey = "USER_SHORT_CUT_NUM";
        public static String appWidgetRemindTimeKey = "USER_APP_WIDGET_REMIND_TIME";
        public static String appWidgetReadTimeKey = "USER_APP_WIDGET_READ_TIME";
        public static String appWidgetShelfTimeKey = "USER_APP_WIDGET_SHELF_TIME";
        public static String appWidgetShelfIndexKey = "APP_WIDGET_SHELF_INDEX";
        public static String appWidgetVideoTimeKey = "USER_APP_WIDGET_VIDEO_TIME";
        public static String videoWidgetRemindTimeKey = "USER_VIDEO_WIDGET_REMIND_TIME";
        /**
         * The pattern formats ten digits: four for the year, then two each for month, day and
         * 24-hour hour. The fixed locale keeps the digits and the calendar the same whatever the
         * device language.
         */
        public static SimpleDateFormat hourFormat = new SimpleDateFormat("yyyyMMddHH", Locale.CHINA);

        public static int colorGray = -8355712;
        public static int colorGraySecondary = -8355712;
        public static int colorDark = -14277082;
        public static int colorLight = -6710887;

        /**
         * Returns -1 while setDefaultTurnPageAnim has never written DEFAULT_TURN_PAGE_ANIM. So -1
         * marks the unset case, unless a caller stores -1 itself.
         */
        public static int getDefaultTurnPageAnim() {
            return SettingsStore.readDefaultTurnPageAnim("SETTING", "DEFAULT_TURN_PAGE_ANIM", -1);
        }

        /**
         * Reads the same ROOKIE_LOGIN key that setRookieLogin writes. An absent key yields an
         * empty string.
         */
        public static String getRookieLogin(final Context context) {
            return SettingsStore.readRookieLogin("SETTING", "ROOKIE_LOGIN", "");
        }

        /**
         * APP_ICON_ID_LOCAL is a separate key from APP_ICON_ID. getAppIconIdLocal and getAppIconId
         * each fall back to 0, and writing one leaves the other unchanged.
         */
        public static void setAppIconIdLocal(int iconId) {
            SettingsStore.writeAppIconIdLocal("SETTING", "APP_ICON_ID_LOCAL", iconId);
        }

        /**
         * LOCAL_PUSH_SHOW_DATE is kept as an int, while LOCAL_PUSH_QUERY_DATE is a long. Each key
         * must be read back with the type it was written with, as getLocalPushShowDate and
         * getLocalPushQueryDate do.
         */
        public static void setLocalPushShowDate(int value) {
            SettingsStore.writeLocalPushShowDate("SETTING", "LOCAL_PUSH_SHOW_DATE", value);
        }

        /**
         * Reads true until hideDiscoveryReddot stores false. No method in this class writes true
         * back to discovery_reddot.
         */
        public static boolean isDiscoveryReddot(Context context) {
            return PreferenceHelper.getBoolean("SETTING", "discovery_reddot", true);
        }

        /**
         * Paired with setSaveTabId, which writes through putStringByApply rather than putString.
         * An absent key reads as an empty string.
         */
        public static String getSaveTabId(final Context context) {
            return SettingsStore.readSaveTabId("SETTING", "save_tab_id", "");
        }

        /**
         * The four app-widget times (remind, read, shelf and video) are longs stored under the key
         * fields above. Each one reads back as 0 when absent.
         */
        public static void setUserAppWidgetReadTime(long value) {
            SettingsStore.writeAppWidgetReadTime("SETTING", appWidgetReadTimeKey, value);
        }

        /**
         * getLocalPushShowInterval reads this back with 0 as its fallback.
         */
        public static void setLocalPushShowInterval(int interval) {
            SettingsStore.writeLocalPushShowInterval("SETTING", "LOCAL_PUSH_SHOW_INTERVAL", interval);
        }

        /**
         * Falls back to true, so it reads true until setTipDiscoveryUpdate stores false.
         */
        public static boolean isTipDiscoveryUpdate(Context context) {
            return PreferenceHelper.getBoolean("SETTING", "tip_discovery_update", true);
        }

        /**
         * Falls back to 1 when unset. UP_DOWN_TURN_PAGE_FLAG uses the same fallback, so the two
         * flags read alike on a fresh install.
         */
        public static int getScrollTurnPageFlag() {
            return SettingsStore.readScrollTurnPageFlag("SETTING", "SCROLL_TURN_PAGE_FLAG", 1);
        }

        /**
         * getAppWidgetShelfIndex reads this back with 0 when absent. The value is stored as given,
         * with no range check.
         */
        public static void setAppWidgetShelfIndex(int value) {
            SettingsStore.writeAppWidgetShelfIndex("SETTING", appWidgetShelfIndexKey, value);
        }

        /**
         * isClearCache reads this key with fallback true, so clear_cache counts as set until false
         * is stored here.
         */
        public static void setClearCache(final boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "clear_cache", flag);
        }

        /**
         * Returns the cold-boot read count under the current prefix, or 0. Trace: the prefixed key
         * is absent and the unprefixed key holds 5. The method writes 5 under the prefixed key,
         * deletes the old key and returns 5. Later calls find the prefixed key and skip the old
         * one.
         */
        public static int getFeedColdbootReadCount(final Context context) {
            // Moves a count stored under the unprefixed key to the prefixed key.
            if (!SettingsStore.containsPrefixedColdBootReadCount("SETTING", KeyPrefix.keyPrefix + "FEED_COLDBOOT_READ_COUNT")) {
                // Presence is tested before reading because the -1 fallback alone could not tell a
                // missing key from a stored -1. The outer check keeps an existing prefixed count
                // from being overwritten by an old one.
                if (SettingsStore.containsLegacyColdBootReadCount("SETTING", "FEED_COLDBOOT_READ_COUNT")) {
                    final int flag = SettingsStore.readLegacyColdBootReadCount("SETTING", "FEED_COLDBOOT_READ_COUNT", -1);
                    // Only positive counts move. A stored 0 or negative value stays under the old
                    // key and the prefixed key stays absent, so this check repeats on every call
                    // and the method returns 0.
                    if (flag > 0) {
                        SettingsStore.writePrefixedColdBootReadCount("SETTING", KeyPrefix.keyPrefix + "FEED_COLDBOOT_READ_COUNT", flag);
                        // The old key is deleted only after the new write, so at every moment the
                        // count sits under at least one of the two keys.
                        SettingsStore.removeLegacyColdBootReadCount("SETTING", "FEED_COLDBOOT_READ_COUNT");
                    }
                }
            }
            // KeyPrefix.keyPrefix is read on every call, so a change to it switches which stored
            // count is read and migrated.
            return SettingsStore.readPrefixedColdBootReadCount("SETTING", KeyPrefix.keyPrefix + "FEED_COLDBOOT_READ_COUNT", 0);
        }

        /**
         * Falls back to 1. setSearchToolSort writes the same key.
         */
        public static int getSearchToolSort(final Context context) {
            return SettingsStore.readSearchToolSort("SETTING", "SEARCH_TOOL_SORT", 1);
        }

        public static void setUserAppWidgetRemindTime(long value) {
            SettingsStore.writeAppWidgetRemindTime("SETTING", appWidgetRemindTimeKey, value);
        }

        public static void setNightModeTip(final Context context, final boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "nightmodetip", flag);
        }

        /**
         * The fallback 1 applies until setSelectSexPopupStyle stores a style.
         */
        public static int getSelectSexPopupStyle() {
            return SettingsStore.readSelectSexPopupStyle("SETTING", "SELECT_SEX_POPUP_STYLE", 1);
        }

        public static void setUserAppWidgetShelfTime(long value) {
            SettingsStore.writeAppWidgetShelfTime("SETTING", appWidgetShelfTimeKey, value);
        }

        public static void setNewLinkWelfareDialogShowTime(long value) {
            SettingsStore.writeNewLinkWelfareDialogShowTime("SETTING", "USER_NEW_LINK_WELFARE_DIALOG_SHOW_TIME", value);
        }

        /**
         * Three cases. If FIRST_INSTALL is present, its stored value is returned. If only the
         * older firstInstall key is present, the result is false, because FIRST_INSTALL is then
         * absent and read with fallback false. If neither is present, the result is true. The
         * older key's own value is never read.
         */
        public static boolean isFirstInstall(Context context) {
            if (SettingsStore.containsFirstInstall("SETTING", "FIRST_INSTALL")) {
                return PreferenceHelper.getBoolean("SETTING", "FIRST_INSTALL", false);
            }
            if (SettingsStore.containsLegacyFirstInstall("SETTING", "firstInstall")) {
                return PreferenceHelper.getBoolean("SETTING", "FIRST_INSTALL", false);
            }
            // Reached only when both keys are absent, so a device with no record counts as a first
            // install until setFirstInstall stores a value.
            return PreferenceHelper.getBoolean("SETTING", "FIRST_INSTALL", true);
        }

        /**
         * Returns an empty string until setShortVideoCopyrightInfo writes the key.
         */
        public static String getShortVideoCopyrightInfo() {
            return SettingsStore.readShortVideoCopyrightInfo("SETTING", "SHORT_VIDEO_COPYRIGHT_INFO", "");
        }

        public static void setUserAppWidgetVideoTime(long value) {
            SettingsStore.writeAppWidgetVideoTime("SETTING", appWidgetVideoTimeKey, value);
        }

        /**
         * Stored as a long. getNoticeStartTime reads it back with 0 when absent.
         */
        public static void setNoticeStartTime(final Context context, final long value) {
            SettingsStore.writeNoticeStartTime("SETTING", "NOTICE_START_TIME", value);
        }

        /**
         * Both first_tree flags fall back to true, and their setters only ever write false, so
         * once cleared through this class they stay false.
         */
        public static boolean isFirstTreeClose(Context context) {
            return PreferenceHelper.getBoolean("SETTING", "first_tree_close", true);
        }

        /**
         * Falls back to false. setShouldResetToUpDownAnim writes the same key.
         */
        public static boolean shouldResetToUpDownAnim() {
            return PreferenceHelper.getBoolean("SETTING", "SHOULD_RESET_TO_UP_DOWN_ANIM", false);
        }

        /**
         * isShowApplicationDeclarationDialog reads this key with fallback true, so the flag is on
         * until false is stored.
         */
        public static void setShowApplicationDeclarationDialog(final Context context, final boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "SHOW_APPLICATIONDECLARATION_DIALOG", flag);
        }

        /**
         * OPEN_DATE and OPEN_DATE2 are separate int keys with matching getters, each falling back
         * to 0.
         */
        public static void setOpenDate(final Context context, final int value) {
            SettingsStore.writeOpenDate("SETTING", "OPEN_DATE", value);
        }

        public static boolean isFirstTreePick(Context context) {
            return PreferenceHelper.getBoolean("SETTING", "first_tree_pick", true);
        }

        /**
         * The fallback 0 applies until setShowAllUnlockStyle stores a style.
         */
        public static int getShowAllUnlockStyle() {
            return SettingsStore.readShowAllUnlockStyle("SETTING", "SHOW_ALL_UNLOCK_STYLE", 0);
        }

        /**
         * isFirstInstallFollowSystem reads this key with fallback true.
         */
        public static void setFirstInstallFollowSystem(final Context context, final boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "FIRST_INSTALL_FOLLOW_SYSTEM", flag);
        }

        public static void setOpenDate2(final Context context, final int value) {
            SettingsStore.writeOpenDate2("SETTING", "OPEN_DATE2", value);
        }

        /**
         * The two network-driven first-use values, background and turn page, both fall back to 0.
         * They are plain ints with matching setters.
         */
        public static int getFirstUseReadBackgroundSettingByNet() {
            return SettingsStore.readFirstUseReadBackgroundByNet("SETTING", "FIRST_USE_READ_BACKGROUND_SETTING_BY_NET", 0);
        }

        /**
         * Falls back to false. setShowFeedVideoType writes the same key.
         */
        public static boolean isShowFeedVideoType() {
            return PreferenceHelper.getBoolean("SETTING", "SHOW_FEED_VIDEO_TYPE", false);
        }

        /**
         * getTimeOfDelayAutoUpdateFeed reads this long with fallback -1, so a value that was never
         * stored reads as negative rather than 0.
         */
        public static void setTimeOfDelayAutoUpdateFeed(final Context context, final long value) {
            SettingsStore.writeDelayAutoUpdateFeedTime("SETTING", "TIME_OF_DELAY_AUTO_UPDATE_FEED", value);
        }

        /**
         * Two readers share pay_channel_type: getPayChannelType falls back to 0 and
         * hasPayChannelType to -1. A 0 from the getter can therefore mean either a stored 0 or no
         * value, and only hasPayChannelType tells them apart.
         */
        public static void setPayChannelType(int value) {
            SettingsStore.writePayChannelType("SETTING", "pay_channel_type", value);
        }

        public static int getFirstUseReadTurnpageSettingByNet() {
            return SettingsStore.readFirstUseReadTurnPageByNet("SETTING", "FIRST_USE_READ_TURNPAGE_SETTING_BY_NET", 0);
        }

        /**
         * getAutoReturnReadPage falls back to 24 when this key is absent.
         */
        public static void setAutoReturnReadPage(int value) {
            SettingsStore.writeAutoReturnReadPage("SETTING", "AUTO_RETURN_READ_PAGE", value);
        }

        public static void setProfileGift(Context context, boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "PROFILE_GIFT", flag);
        }

        /**
         * The global auto-buy values differ in fallback. The check-enable flag reads 1 when
         * absent, while the switcher and the fix data read 0.
         */
        public static int getGlobalAutoBuyCheckEnable() {
            return SettingsStore.readGlobalAutoBuyCheckEnable("SETTING", "GLOBAL_AUTO_BUY_CHECK_ENABLE", 1);
        }

        /**
         * The fallback 0 applies until setSimplifyRechargeStyleFlag writes a value.
         */
        public static int getSimplifyRechargeStyleFlag() {
            return SettingsStore.readSimplifyRechargeStyleFlag("SETTING", "SIMPLIFY_RECHARGE_STYLE_FLAG", 0);
        }

        /**
         * getTimeOfDelayAutoUpdateShelfCloud reads this back with fallback -1.
         */
        public static void setTimeOfDelayAutoUpdateShelfCloud(Context context, long value) {
            SettingsStore.writeDelayAutoUpdateShelfCloudTime("SETTING", "TIME_OF_DELAY_AUTO_UPDATE_SHELF_CLOUD", value);
        }

        /**
         * The key is spelled PROFILE_UPDATA_TIME. Any reader must use that exact text and read it
         * as a long.
         */
        public static void setProfileUpdateTime(Context context, long value) {
            SettingsStore.writeProfileUpdateTime("SETTING", "PROFILE_UPDATA_TIME", value);
        }

        public static int getGlobalAutoBuyFixData() {
            return SettingsStore.readGlobalAutoBuyFixData("SETTING", "GLOBAL_AUTO_BUY_FIX_DATA", 0);
        }

        /**
         * Falls back to 300 when absent. The unit is whatever callers of setSingleBookReadDuration
         * store.
         */
        public static int getSingleBookReadDuration() {
            return SettingsStore.readSingleBookReadDuration("SETTING", "SINGLE_BOOK_READ_DURATION", 300);
        }

        /**
         * This is a plain overwrite. A caller counting closes must read getBlueTipsCloseCount, add
         * one and store the sum.
         */
        public static void setBlueTipsCloseCount(int count) {
            SettingsStore.writeBlueTipsCloseCount("SETTING", "BLUE_TIPS_CLOSE_COUNT", count);
        }

        /**
         * Stored as an int. getPushHeaderRemainTime reads it back widened to long, with 15 when
         * absent.
         */
        public static void setPushHeaderRemainTime(int time) {
            SettingsStore.writePushHeaderRemainTime("SETTING", "PUSH_HEADER_REMAIN_TIME", time);
        }

        public static int getGlobalAutoBuySwitcher() {
            return SettingsStore.readGlobalAutoBuySwitcher("SETTING", "GLOBAL_AUTO_BUY_SWITCHER", 0);
        }

        /**
         * Falls back to true until setStartupFirstTimeFont stores false.
         */
        public static boolean isStartupFirstTimeFont() {
            return PreferenceHelper.getBoolean("SETTING", "startup_first_time_font", true);
        }

        /**
         * getBlueTipsTodayShow reads this back with 0 when absent.
         */
        public static void setBlueTipsTodayShow(int showCount) {
            SettingsStore.writeBlueTipsTodayShow("SETTING", "BLUE_TIPS_TODAY_SHOW", showCount);
        }

        /**
         * isQuickReadRecentBook reads this key with fallback true.
         */
        public static void setQuickReadRecentBook(final boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "QUICK_READ_RECENT_BOOK", flag);
        }

        /**
         * A long with fallback 0. setH5PushSurveyStep24 writes the same key.
         */
        public static long getH5PushSurveyStep24() {
            return SettingsStore.readH5PushSurveyStep("SETTING", "h5_push_survey_step_2_4", 0L);
        }

        /**
         * The caller picks the key, and the fallback is always false. Example: isClearCache falls
         * back to true, but getBooleanByKey(context, "clear_cache") returns false while that key
         * is absent.
         */
        public static boolean getBooleanByKey(Context context, String key) {
            return PreferenceHelper.getBoolean("SETTING", key, false);
        }

        public static void setCategoryIndex(final Context context, final String value) {
            PreferenceHelper.putString("SETTING", "CATEGORY_INDEX", value);
        }

        public static void setQuickReadRecentTips(final boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "QUICK_READ_RECENT_TIPS", flag);
        }

        /**
         * saveWebCacheHotSync stores the current time in epoch milliseconds here, so 0 means it
         * has never run.
         */
        public static long getWebCacheHotSync() {
            return SettingsStore.readWebCacheHotSync("SETTING", "WEB_CACHE_HOT_SYNC", 0L);
        }

        /**
         * True means the tip has already been shown; setTipClickTabToTopShown writes it. The
         * fallback is false.
         */
        public static boolean isTipClickTabToTop(Context context) {
            return PreferenceHelper.getBoolean("SETTING", "tip_clickTabToTop", false);
        }

        /**
         * isCloudCommitImmediately treats only a stored 1 as true. A stored 0 or 2, or an absent
         * key, all read as false.
         */
        public static void setCloudCommitImmediatelyFlag(int flag) {
            SettingsStore.writeCloudCommitImmediatelyFlag("SETTING", "CLOUD_COMMIT_IMMEDIATELY_FLAG", flag);
        }

        /**
         * getReadAutoAddBookshelfSwitch falls back to -1, so an absent key differs from any 0 or 1
         * a caller stores.
         */
        public static void setReadAutoAddBookshelfSwitch(int status) {
            SettingsStore.writeReadAutoAddBookshelfSwitch("SETTING", "READ_AUTO_ADD_BOOKSHELF_SWITCH", status);
        }

        // The passed default is not used; a missing value reads as null.
        public static synchronized String getStringByKey(Context context, String key, String defaultValue) {
            // static synchronized locks UserConfig.class. This read therefore waits for
            // saveStringByKey, which shares the lock, but not for other writers to "SETTING" such
            // as Prefs.storeStringByKey.
            return SettingsStore.readSettingString("SETTING", key, null);
        }

        /**
         * Both tree-fruit counters fall back to 0, and their setters overwrite them whole.
         */
        public static int getTreeFruitNoPickClose(Context context) {
            return SettingsStore.readTreeFruitNoPickClose("SETTING", "tree_fruit_no_pick_close", 0);
        }

        /**
         * The key is spelled COLD_LAUNCH_CONFIG_HANLED. isColdLaunchConfigHandled reads the same
         * text with fallback false.
         */
        public static void setColdLaunchConfigHandled(boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "COLD_LAUNCH_CONFIG_HANLED", flag);
        }

        public static void setReadAutoAddBookshelfTime(int time) {
            SettingsStore.writeReadAutoAddBookshelfTime("SETTING", "READ_AUTO_ADD_BOOKSHELF_TIME", time);
        }

        /**
         * Falls back to 0. The update method below reads through this getter before adding or
         * subtracting one.
         */
        public static int getAdvShowCountForHuaweiGiftPack(Context context) {
            return SettingsStore.readHuaweiGiftPackAdvShowCount("SETTING", "adv_showcount_forhuaweigiftpack", 0);
        }

        public static int getTreeFruitPickCount(Context context) {
            return SettingsStore.readTreeFruitPickCount("SETTING", "tree_fruit_pick_count", 0);
        }

        /**
         * getContinuousRemindTime reads this back with 0 when absent.
         */
        public static void setContinuousRemindTime(int remindTime) {
            SettingsStore.writeContinuousRemindTime("SETTING", "CONTINUOUS_REMIND_TIME", remindTime);
        }

        /**
         * isReadBookBarCloseBtn falls back to true, whereas isReadBookBarShow falls back to false.
         */
        public static void setReadBookBarCloseBtn(boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "READ_BOOK_BAR_CLOSE_BTN", flag);
        }

        /**
         * Falls back to false. setHxReportAdAttribution writes the same key.
         */
        public static boolean isHxReportAdAttribution() {
            return PreferenceHelper.getBoolean("SETTING", "HX_REPORT_AD_ATTRIBUTION", false);
        }

        public static int getUpDownTurnPageFlag() {
            return SettingsStore.readUpDownTurnPageFlag("SETTING", "UP_DOWN_TURN_PAGE_FLAG", 1);
        }

        public static void setCurReadScroll(boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "CUR_READ_SCROLL", flag);
        }

        /**
         * Stored as an opaque string. getReadBookBarConfig returns an empty string when it is
         * absent, so parsers must handle "" as well as stored text.
         */
        public static void setReadBookBarConfig(String config) {
            PreferenceHelper.putString("SETTING", "READ_BOOK_BAR_CONFIG", config);
        }

        /**
         * A long with fallback 0. setInteractionStartTime writes it.
         */
        public static long getInteractionStartTime(Context context) {
            return SettingsStore.readInteractionStartTime("SETTING", "INTERACTION_START_TIME", 0L);
        }

        /**
         * Four click counters share the USER_INSTRUCTOIN_ prefix, spelled that way. For each one,
         * the getter, the incrementUserInstructoin method, the onUserInstruction method and the
         * reset method all address the same key.
         */
        public static int getUserInstructionAgreeClick() {
            return SettingsStore.readInstructionAgreeClicks("SETTING", "USER_INSTRUCTOIN_AGREE_CLICK", 0);
        }

        public static void setDefaultTurnPageAnim(int anim) {
            SettingsStore.writeDefaultTurnPageAnim("SETTING", "DEFAULT_TURN_PAGE_ANIM", anim);
        }

        public static void setReadBookBarShow(boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "READ_BOOK_BAR_SHOW", flag);
        }

        /**
         * Returns an empty string when absent. setNeedCleanEpub stores whatever string it is
         * given.
         */
        public static String getNeedCleanEpub(Context context) {
            return SettingsStore.readNeedCleanEpub("SETTING", "NEED_CLEAN_EPUB", "");
        }

        public static int getUserInstructionCancelClick() {
            return SettingsStore.readInstructionCancelClicks("SETTING", "USER_INSTRUCTOIN_CANCEL_CLICK", 0);
        }

        public static void hideDiscoveryReddot(final Context context) {
            PreferenceHelper.putBoolean("SETTING", "discovery_reddot", false);
        }

        /**
         * getReadFirstAutoBuyCouponsCount falls back to -1, so an absent key reads differently
         * from a stored 0.
         */
        public static void setReadFirstAutoBuyCouponsCount(int count) {
            SettingsStore.writeReadFirstAutoBuyCouponsCount("SETTING", "READ_FIRST_AUTO_BUY_COUPONS_COUNT", count);
        }

        /**
         * Falls back to 14 until setLastReadActionDays stores a value.
         */
        public static int getLastReadActionDays() {
            return SettingsStore.readLastReadActionDays("SETTING", "LAST_READ_ACTION_DAYS", 14);
        }

        public static int getUserInstructionPopClick() {
            return SettingsStore.readInstructionPopClicks("SETTING", "USER_INSTRUCTOIN_POP_CLICK", 0);
        }

        public static void setTipDiscoveryUpdate(Context context, boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "tip_discovery_update", flag);
        }

        public static void setReadRecentBookGuide(boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "READ_RECENT_BOOK_GUIDE", flag);
        }

        /**
         * Unlike most string getters here, this one returns null rather than an empty string when
         * nothing is stored.
         */
        public static String getLastStayPlayVideoId() {
            return SettingsStore.readLastStayPlayVideoId("SETTING", "LAST_STAY_PLAY_VIDEO_ID", null);
        }

        public static int getUserInstructionStartClick() {
            return SettingsStore.readInstructionStartClicks("SETTING", "USER_INSTRUCTOIN_START_CLICK", 0);
        }

        /**
         * Writes straight to the prefixed key and leaves any unprefixed value alone. Once the
         * prefixed key exists, getFeedColdbootReadCount no longer looks at the old key, so a
         * positive old value stays where it is.
         */
        public static void setFeedColdbootReadCount(final Context context, final int count) {
            SettingsStore.writeFeedColdBootReadCount("SETTING", KeyPrefix.keyPrefix + "FEED_COLDBOOT_READ_COUNT", count);
            // Each write is logged at error level under the FeedTimeUtil tag, together with the
            // new count.
            Log.e("FeedTimeUtil", "setFeedColdBootReadCount : " + count);
        }

        public static void setReadRequiredDialogShow(boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "READ_REQUIRED_DIALOG_SHOW", flag);
        }

        /**
         * A long with fallback 0. saveLastStayPlayVideoTime fills it with the current
         * epoch-millisecond time.
         */
        public static long getLastStayPlayVideoTime() {
            return SettingsStore.readLastStayPlayVideoTime("SETTING", "LAST_STAY_PLAY_VIDEO_TIME", 0L);
        }

        /**
         * USER_REWARD_DIALOG_SHOW_COUNT and USER_REWARD_DIALOG_SHOW_DAY are separate int keys,
         * both 0 when absent. Their setters overwrite them independently.
         */
        public static int getUserRewardDialogShowCount() {
            return SettingsStore.readRewardDialogShowCount("SETTING", "USER_REWARD_DIALOG_SHOW_COUNT", 0);
        }

        /**
         * Uses the feedColumnTimeKey field, the same one getFeedColumnTime reads, so both follow
         * any reassignment of that field.
         */
        public static void setFeedColumnTime(Context context, String time) {
            PreferenceHelper.putString("SETTING", feedColumnTimeKey, time);
        }

        public static void setRealSelectSex(int sex) {
            SettingsStore.writeRealSelectSex("SETTING", "REAL_SELECT_SEX", sex);
        }

        /**
         * Two similar keys differ in type and fallback. LAST_STAY_PLAY_VIDEO_TOTAL_TIME is a long
         * with 0, and LAST_VIDEO_PLAY_TOTAL_TIME is an int with 300.
         */
        public static long getLastStayPlayVideoTotalTime() {
            return SettingsStore.readLastStayPlayVideoTotalTime("SETTING", "LAST_STAY_PLAY_VIDEO_TOTAL_TIME", 0L);
        }

        public static int getUserRewardDialogShowDay() {
            return SettingsStore.readRewardDialogShowDay("SETTING", "USER_REWARD_DIALOG_SHOW_DAY", 0);
        }

        public static void setFeedEntranceLoadDate(Context context, String date) {
            PreferenceHelper.putString("SETTING", "feed_entrance_load_date", date);
        }

        /**
         * getRookieEntrance reads this key with an empty-string fallback.
         */
        public static void setRookieEntrance(Context context, String value) {
            PreferenceHelper.putString("SETTING", "ROOKIE_ENTRANCE", value);
        }

        public static int getLastVideoPlayTotalTime() {
            return SettingsStore.readLastVideoPlayTotalTime("SETTING", "LAST_VIDEO_PLAY_TOTAL_TIME", 300);
        }

        public static long getUserTagPopupDialogShowTime() {
            return SettingsStore.readTagPopupDialogShowTime("SETTING", "USER_TAG_POPUP_DIALOG_SHOW_TIME", 0L);
        }

        /**
         * Once this writes FIRST_INSTALL, isFirstInstall returns the stored value in its first
         * branch and ignores the older firstInstall key.
         */
        public static void setFirstInstall(final Context context, final boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "FIRST_INSTALL", flag);
        }

        public static void setRookieLogin(final Context context, final String value) {
            PreferenceHelper.putString("SETTING", "ROOKIE_LOGIN", value);
        }

        /**
         * The continue-read and download push switches both fall back to 1, so each reads as 1
         * until its setter stores another value.
         */
        public static int getLocalPushContinueReadSwitch() {
            return SettingsStore.readLocalPushContinueReadSwitch("SETTING", "LOCAL_PUSH_CONTINUE_READ_SWITCH", 1);
        }

        public static long getUserWelfareFloatShowTime() {
            return SettingsStore.readWelfareFloatShowTime("SETTING", "USER_WELFARE_FLOAT_SHOW_TIME", 0L);
        }

        /**
         * Always writes false. isFirstTreeClose reads true only until this has run once.
         */
        public static void setFirstTreeClosed(Context context) {
            PreferenceHelper.putBoolean("SETTING", "first_tree_close", false);
        }

        /**
         * Written through putStringByApply, unlike most string setters here, which use putString.
         */
        public static void setSaveTabId(Context context, String tabId) {
            PreferenceHelper.putStringByApply("SETTING", "save_tab_id", tabId);
        }

        /**
         * Reads the current count through the getter and writes it back one lower or one higher.
         * Example: 3 becomes 2 when decrease is true and 4 otherwise. From 0, a decrease stores
         * -1.
         */
        public static void updateAdvShowCountForHuaweiGiftPack(Context context, boolean decrease) {
            if (decrease) {
                SettingsStore.writeDecreasedAdvShowCount("SETTING", "adv_showcount_forhuaweigiftpack", getAdvShowCountForHuaweiGiftPack(context) - 1);
            } else {
                SettingsStore.writeIncreasedAdvShowCount("SETTING", "adv_showcount_forhuaweigiftpack", getAdvShowCountForHuaweiGiftPack(context) + 1);
            }
        }

        public static int getLocalPushDownloadSwitch() {
            return SettingsStore.readLocalPushDownloadSwitch("SETTING", "LOCAL_PUSH_DOWNLOAD_SWITCH", 1);
        }

        /**
         * Same shape as setFirstTreeClosed: it always stores false, here for first_tree_pick.
         */
        public static void setFirstTreePicked(Context context) {
            PreferenceHelper.putBoolean("SETTING", "first_tree_pick", false);
        }

        public static void setScrollTurnPageFlag(int flag) {
            SettingsStore.writeScrollTurnPageFlag("SETTING", "SCROLL_TURN_PAGE_FLAG", flag);
        }

        /**
         * USER_INSTRUCTOIN_NEED_STAT has three writers. This one stores false, while
         * enableUserInstructoinNeedStat and setUserInstructionNeedStat both store true.
         */
        public static void clearUserInstructionNeedStat() {
            PreferenceHelper.putBoolean("SETTING", "USER_INSTRUCTOIN_NEED_STAT", false);
        }

        /** Whether the new-user privacy clicks wait to be reported (see clearUserInstructionNeedStat). */
        public static boolean isUserInstructoinNeedStat() {
            // isUserInstructionNeedStat further down reads the same key with the same fallback, so
            // the two always return the same result.
            return PreferenceHelper.getBoolean("SETTING", "USER_INSTRUCTOIN_NEED_STAT", false);
        }

        public static void enableUserInstructoinNeedStat() {
            PreferenceHelper.putBoolean("SETTING", "USER_INSTRUCTOIN_NEED_STAT", true);
        }

        /**
         * Adds one by reading through getUserInstructionPopClick and writing with putInt: a stored
         * 2 becomes 3, and an absent key becomes 1. onUserInstructionPopClick updates the same
         * key, so calling both for one click counts it twice.
         */
        public static void incrementUserInstructoinPopClick() {
            PreferenceHelper.putInt("SETTING", "USER_INSTRUCTOIN_POP_CLICK", getUserInstructionPopClick() + 1);
        }

        /**
         * Unlike onUserInstructionAgreeClick, this does not refresh USER_AGREE_STATEMENT_TIME.
         */
        public static void incrementUserInstructoinAgreeClick() {
            PreferenceHelper.putInt("SETTING", "USER_INSTRUCTOIN_AGREE_CLICK", getUserInstructionAgreeClick() + 1);
        }

        /**
         * Same read-add-write pattern as the pop counter, applied to the cancel key.
         */
        public static void incrementUserInstructoinCancelClick() {
            PreferenceHelper.putInt("SETTING", "USER_INSTRUCTOIN_CANCEL_CLICK", getUserInstructionCancelClick() + 1);
        }

        /**
         * Unlike onUserInstructionStartClick, this leaves the agreement time untouched.
         */
        public static void incrementUserInstructoinStartClick() {
            PreferenceHelper.putInt("SETTING", "USER_INSTRUCTOIN_START_CLICK", getUserInstructionStartClick() + 1);
        }

        /**
         * A long with fallback 0. setLocalPushQueryDate stores whatever long it is given.
         */
        public static long getLocalPushQueryDate() {
            return SettingsStore.readLocalPushQueryDate("SETTING", "LOCAL_PUSH_QUERY_DATE", 0L);
        }

        public static void setFirstUseReadBackgroundSettingByNet(int value) {
            SettingsStore.writeFirstUseReadBackgroundByNet("SETTING", "FIRST_USE_READ_BACKGROUND_SETTING_BY_NET", value);
        }

        public static void setSearchToolSort(final Context context, final int value) {
            SettingsStore.writeSearchToolSort("SETTING", "SEARCH_TOOL_SORT", value);
        }

        /**
         * Falls back to -1, so a feed delay time that was never stored reads as negative.
         */
        public static long getTimeOfDelayAutoUpdateFeed(Context context) {
            return SettingsStore.readDelayAutoUpdateFeedTime("SETTING", "TIME_OF_DELAY_AUTO_UPDATE_FEED", -1L);
        }

        public static int getLocalPushQueryInterval() {
            return SettingsStore.readLocalPushQueryInterval("SETTING", "LOCAL_PUSH_QUERY_INTERVAL", 0);
        }

        /**
         * Returns an empty string until setWebCacheManifest stores a manifest.
         */
        public static String getWebCacheManifest() {
            return SettingsStore.readWebCacheManifest("SETTING", "WEB_CACHE_MANIFEST", "");
        }

        public static void setFirstUseReadTurnpageSettingByNet(int value) {
            SettingsStore.writeFirstUseReadTurnPageByNet("SETTING", "FIRST_USE_READ_TURNPAGE_SETTING_BY_NET", value);
        }

        public static void setSelectSexPopupStyle(int style) {
            SettingsStore.writeSelectSexPopupStyle("SETTING", "SELECT_SEX_POPUP_STYLE", style);
        }

        public static long getTimeOfDelayAutoUpdateShelfCloud(Context context) {
            return SettingsStore.readDelayAutoUpdateShelfCloudTime("SETTING", "TIME_OF_DELAY_AUTO_UPDATE_SHELF_CLOUD", -1L);
        }

        /**
         * Reads back as 0 when absent. setLocalPushShowCount overwrites it whole.
         */
        public static int getLocalPushShowCount() {
            return SettingsStore.readLocalPushShowCount("SETTING", "LOCAL_PUSH_SHOW_COUNT", 0);
        }

        /**
         * QueryDialogSwitch.isEnabled() is checked first. When it returns false, the answer is
         * false and SHOW_QUERY_DIALOG is not read. Otherwise the stored flag decides, and an
         * absent key reads as true.
         */
        public static boolean isShowQueryDialog(Context context) {
            if (QueryDialogSwitch.isEnabled()) {
                return PreferenceHelper.getBoolean("SETTING", "SHOW_QUERY_DIALOG", true);
            }
            return false;
        }

        /**
         * getBookshelfCloudUpdateTime reads this long back with fallback -1.
         */
        public static void setBookshelfCloudUpdateTime(Context context, long time) {
            SettingsStore.writeBookshelfCloudUpdateTime("SETTING", "BOOKSHELF_CLOUDUPDATE_TIME", time);
        }

        public static void setShortVideoCopyrightInfo(String copyrightInfo) {
            PreferenceHelper.putString("SETTING", "SHORT_VIDEO_COPYRIGHT_INFO", copyrightInfo);
        }

        public static long getBookshelfCloudUpdateTime(Context context) {
            return SettingsStore.readBookshelfCloudUpdateTime("SETTING", "BOOKSHELF_CLOUDUPDATE_TIME", -1L);
        }

        public static int getLocalPushShowDate() {
            return SettingsStore.readLocalPushShowDate("SETTING", "LOCAL_PUSH_SHOW_DATE", 0);
        }

        /**
         * Takes no flag and always stores true. The matching reader falls back to false.
         */
        public static void setHuaweiGiftPackReceived(Context context) {
            PreferenceHelper.putBoolean("SETTING", "huaweigiftpack_received", true);
        }

        public static void setShowAllUnlockStyle(int showAllUnlockStyle) {
            SettingsStore.writeShowAllUnlockStyle("SETTING", "SHOW_ALL_UNLOCK_STYLE", showAllUnlockStyle);
        }

        public static long getActivityStartTime(Context context) {
            return SettingsStore.readActivityStartTime("SETTING", "ACTIVITY_START_TIME", 0L);
        }

        public static int getLocalPushShowInterval() {
            return SettingsStore.readLocalPushShowInterval("SETTING", "LOCAL_PUSH_SHOW_INTERVAL", 0);
        }

        /**
         * Falls back to false. setLoadNavByDevice writes the same key.
         */
        public static boolean isLoadNavByDevice() {
            return PreferenceHelper.getBoolean("SETTING", "LOAD_NAV_BY_DEVICE", false);
        }

        /**
         * With clear=true it stores -1, which lies outside the day-of-year range of 1 to 366, so
         * the shown-today check becomes false. Otherwise it stores today's day of year, e.g. 45 on
         * the 45th day.
         */
        public static void setHuaweiGiftPackShowDay(Context context, boolean clear) {
            if (clear) {
                SettingsStore.clearHuaweiGiftPackShowDay("SETTING", "huaweigiftpack_show_dayofyear", -1);
            } else {
                // The year is not stored, so the stored day matches again on the same day of the
                // following year.
                SettingsStore.writeHuaweiGiftPackShowDay("SETTING", "huaweigiftpack_show_dayofyear", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
            }
        }

        public static void setShowFeedVideoType(boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "SHOW_FEED_VIDEO_TYPE", flag);
        }

        public static boolean isClearCache() {
            return PreferenceHelper.getBoolean("SETTING", "clear_cache", true);
        }

        /**
         * True only when a value other than -1 is stored. Storing -1 explicitly also reads as
         * having no channel type.
         */
        public static boolean hasPayChannelType() {
            return -1 != SettingsStore.readPayChannelTypeOrUnset("SETTING", "pay_channel_type", -1);
        }

        public static void setGlobalAutoBuyCheckEnable(int enable) {
            SettingsStore.writeGlobalAutoBuyCheckEnable("SETTING", "GLOBAL_AUTO_BUY_CHECK_ENABLE", enable);
        }

        /**
         * Falls back to Long.MIN_VALUE, which compares below every real time. setAdvNextPullTime
         * stores either the current time or a time ten minutes ahead.
         */
        public static long getAdvNextPullTime(Context context) {
            return SettingsStore.readAdvNextPullTime("SETTING", "ADV_NEXT_PULL_TIME", Long.MIN_VALUE);
        }

        /**
         * Adds 600,000 ms (10 × 60 × 1000) to the current instant, so the result can fall on the
         * next day: 23:55 becomes 00:05.
         */
        public static Calendar getTenMinutesLater() {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(calendar.getTimeInMillis() + 600000L);
            return calendar;
        }

        /**
         * False when no agreement time was stored (fallback 0). Otherwise the elapsed time must
         * exceed days × 86,400,000 ms. With days 7 the limit is 604,800,000, and an agreement
         * exactly that long ago is not older, because the comparison is strict.
         */
        public static boolean isAgreeStatementOlderThan(int days) {
            long currentTimeMillis = System.currentTimeMillis();
            long agreeTime = SettingsStore.readAgreeStatementTime("SETTING", "USER_AGREE_STATEMENT_TIME", 0L);
            // The 86400000L literal makes the product a long, so values of days above 24 do not
            // wrap as int multiplication would.
            return agreeTime > 0L && currentTimeMillis - agreeTime > days * 86400000L;
        }

        public static void setGlobalAutoBuyFixData(int data) {
            SettingsStore.writeGlobalAutoBuyFixData("SETTING", "GLOBAL_AUTO_BUY_FIX_DATA", data);
        }

        public static void setSimplifyRechargeStyleFlag(int flag) {
            SettingsStore.writeSimplifyRechargeStyleFlag("SETTING", "SIMPLIFY_RECHARGE_STYLE_FLAG", flag);
        }

        public static int getAppIconId() {
            return SettingsStore.readAppIconId("SETTING", "APP_ICON_ID", 0);
        }

        /**
         * Sets DAY_OF_YEAR to today's value plus 15 and relies on the lenient default Calendar to
         * roll over. Day 360 of a 365-day year becomes 375, which resolves to day 10 of the next
         * year. The time of day is kept.
         */
        public static Calendar getFifteenDaysLater() {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 15);
            return calendar;
        }

        public static boolean isHuaweiGiftPackReceived(Context context) {
            return PreferenceHelper.getBoolean("SETTING", "huaweigiftpack_received", false);
        }

        public static void setGlobalAutoBuySwitcher(int switcher) {
            SettingsStore.writeGlobalAutoBuySwitcher("SETTING", "GLOBAL_AUTO_BUY_SWITCHER", switcher);
        }

        public static void setSingleBookReadDuration(int duration) {
            SettingsStore.writeSingleBookReadDuration("SETTING", "SINGLE_BOOK_READ_DURATION", duration);
        }

        public static int getAppIconIdLocal() {
            return SettingsStore.readAppIconIdLocal("SETTING", "APP_ICON_ID_LOCAL", 0);
        }

        public static long getNoticeStartTime(Context context) {
            return SettingsStore.readNoticeStartTime("SETTING", "NOTICE_START_TIME", 0L);
        }

        /**
         * A key that was never written also reads as the -1 fallback, so a fresh install answers
         * false.
         */
        public static boolean isHuaweiGiftPackShownToday(Context context) {
            Calendar calendar = Calendar.getInstance();
            // Only the day of year is compared, because no year is stored. A cleared value (-1)
            // never counts as shown. Only a stored day equal to today's day counts.
            return SettingsStore.readHuaweiGiftPackShowDay("SETTING", "huaweigiftpack_show_dayofyear", -1) == calendar.get(Calendar.DAY_OF_YEAR);
        }

        public static void setH5PushSurveyStep24(long value) {
            SettingsStore.writeH5PushSurveyStep("SETTING", "h5_push_survey_step_2_4", value);
        }

        public static void setStartupFirstTimeFont(boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "startup_first_time_font", flag);
        }

        /**
         * Returns an empty string when OBTAIN_GIFT_URL is absent.
         */
        public static String getObtainGiftUrl(Context context) {
            return SettingsStore.readObtainGiftUrl("SETTING", "OBTAIN_GIFT_URL", "");
        }

        /**
         * Falls back to false. setUpdateOffline writes the same key.
         */
        public static boolean isUpdateOffline(Context context) {
            return PreferenceHelper.getBoolean("SETTING", "IS_UPDATE_OFFLINE", false);
        }

        public static int getOpenDate(Context context) {
            return SettingsStore.readOpenDate("SETTING", "OPEN_DATE", 0);
        }

        /**
         * Uses the same key and fallback as isUserInstructoinNeedStat above, so either name gives
         * the same answer.
         */
        public static boolean isUserInstructionNeedStat() {
            return PreferenceHelper.getBoolean("SETTING", "USER_INSTRUCTOIN_NEED_STAT", false);
        }

        public static void setLoadNavByDevice(boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "LOAD_NAV_BY_DEVICE", flag);
        }

        /**
         * Writes true, matching the tip-shown sense of isTipClickTabToTop.
         */
        public static void setTipClickTabToTopShown(Context context) {
            PreferenceHelper.putBoolean("SETTING", "tip_clickTabToTop", true);
        }

        public static int getOpenDate2(Context context) {
            return SettingsStore.readOpenDate2("SETTING", "OPEN_DATE2", 0);
        }

        // Stores the start of today; falls back to the current time on failure.
        public static void saveAgreeStatementTime() {
            // Hour, minute and second are set to 0 on the current instant.
            // isAgreeStatementOlderThan therefore measures from early on the day of agreement, not
            // from the exact click.
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                SettingsStore.writeAgreeStatementDay("SETTING", "USER_AGREE_STATEMENT_TIME", calendar.getTimeInMillis());
            } catch (Exception e) {
                // The fallback writes a long under the same key as the main path, so readers see
                // one format either way.
                SettingsStore.writeAgreeStatementTime("SETTING", "USER_AGREE_STATEMENT_TIME", System.currentTimeMillis());
            }
        }

        /**
         * Arguments come as value then key, the reverse of Prefs.storeStringByKey. Swapping them
         * stores the key text under a key named by the value. The lock on UserConfig.class is
         * shared with getStringByKey.
         */
        public static synchronized void saveStringByKey(Context context, String value, String key) {
            try {
                PreferenceHelper.putString("SETTING", key, value);
            } catch (Exception e) {
                // A failing write is logged to the app log and to standard error, then dropped.
                // The caller gets no exception or return value that signals the failure.
                Log.printErrStackTrace("UserConfig", e, null, null);
                e.printStackTrace();
            }
        }

        public static void setTreeFruitNoPickClose(Context context, int value) {
            SettingsStore.writeTreeFruitNoPickClose("SETTING", "tree_fruit_no_pick_close", value);
        }

        /**
         * Falls back to 0. Use hasPayChannelType to tell a stored 0 from an absent key.
         */
        public static int getPayChannelType() {
            return SettingsStore.readPayChannelType("SETTING", "pay_channel_type", 0);
        }

        /**
         * Refreshes the agreement time first, then adds one to the agree counter, e.g. 4 becomes
         * 5. readInstructionAgreeClickCount and writeInstructionAgreeClicks address the same key
         * as getUserInstructionAgreeClick, so both paths share one counter.
         */
        public static void onUserInstructionAgreeClick() {
            saveAgreeStatementTime();
            SettingsStore.writeInstructionAgreeClicks("SETTING", "USER_INSTRUCTOIN_AGREE_CLICK", SettingsStore.readInstructionAgreeClickCount("SETTING", "USER_INSTRUCTOIN_AGREE_CLICK", 0) + 1);
        }

        public static void setHxReportAdAttribution(boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "HX_REPORT_AD_ATTRIBUTION", flag);
        }

        public static void setTreeFruitPickCount(Context context, int value) {
            SettingsStore.writeTreeFruitPickCount("SETTING", "tree_fruit_pick_count", value);
        }

        /**
         * Falls back to true. Any writer must use the exact key text
         * SHOW_PERMISSIONDECLARATION_DIALOG.
         */
        public static boolean isShowPermissionDeclarationDialog(Context context) {
            return PreferenceHelper.getBoolean("SETTING", "SHOW_PERMISSIONDECLARATION_DIALOG", true);
        }

        /**
         * Adds one to the cancel counter without touching the agreement time; a stored 0 becomes
         * 1.
         */
        public static void onUserInstructionCancelClick() {
            SettingsStore.writeInstructionCancelClicks("SETTING", "USER_INSTRUCTOIN_CANCEL_CLICK", SettingsStore.readInstructionCancelClickCount("SETTING", "USER_INSTRUCTOIN_CANCEL_CLICK", 0) + 1);
        }

        public static void setInteractionStartTime(Context context, long time) {
            SettingsStore.writeInteractionStartTime("SETTING", "INTERACTION_START_TIME", time);
        }

        public static void setUpDownTurnPageFlag(int flag) {
            SettingsStore.writeUpDownTurnPageFlag("SETTING", "UP_DOWN_TURN_PAGE_FLAG", flag);
        }

        public static boolean isShowApplicationDeclarationDialog(Context context) {
            return PreferenceHelper.getBoolean("SETTING", "SHOW_APPLICATIONDECLARATION_DIALOG", true);
        }

        public static long getPushHeaderRemainTime() {
            return SettingsStore.readPushHeaderRemainTime("SETTING", "PUSH_HEADER_REMAIN_TIME", 15);
        }

        /**
         * Stores true, like enableUserInstructoinNeedStat; the two are interchangeable.
         */
        public static void setUserInstructionNeedStat() {
            PreferenceHelper.putBoolean("SETTING", "USER_INSTRUCTOIN_NEED_STAT", true);
        }

        public static void setNeedCleanEpub(Context context, String value) {
            PreferenceHelper.putString("SETTING", "NEED_CLEAN_EPUB", value);
        }

        public static void setUpdateOffline(Context context, boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "IS_UPDATE_OFFLINE", flag);
        }

        public static boolean isFirstInstallFollowSystem(Context context) {
            return PreferenceHelper.getBoolean("SETTING", "FIRST_INSTALL_FOLLOW_SYSTEM", true);
        }

        public static boolean isQuickReadRecentBook() {
            return PreferenceHelper.getBoolean("SETTING", "QUICK_READ_RECENT_BOOK", true);
        }

        /**
         * Adds one to the pop counter with no time stamp, the same change
         * incrementUserInstructoinPopClick makes.
         */
        public static void onUserInstructionPopClick() {
            SettingsStore.writeInstructionPopClicks("SETTING", "USER_INSTRUCTOIN_POP_CLICK", SettingsStore.readInstructionPopClickCount("SETTING", "USER_INSTRUCTOIN_POP_CLICK", 0) + 1);
        }

        public static void setLastReadActionDays(int days) {
            SettingsStore.writeLastReadActionDays("SETTING", "LAST_READ_ACTION_DAYS", days);
        }

        public static void setUserRewardDialogShowCount(int count) {
            SettingsStore.writeRewardDialogShowCount("SETTING", "USER_REWARD_DIALOG_SHOW_COUNT", count);
        }

        public static int getAutoReturnReadPage() {
            return SettingsStore.readAutoReturnReadPage("SETTING", "AUTO_RETURN_READ_PAGE", 24);
        }

        public static int getReadAutoAddBookshelfSwitch() {
            return SettingsStore.readReadAutoAddBookshelfSwitch("SETTING", "READ_AUTO_ADD_BOOKSHELF_SWITCH", -1);
        }

        /**
         * Like the agree path, a start click refreshes the agreement time before adding one.
         * Either click therefore moves USER_AGREE_STATEMENT_TIME to the current day.
         */
        public static void onUserInstructionStartClick() {
            saveAgreeStatementTime();
            SettingsStore.writeInstructionStartClicks("SETTING", "USER_INSTRUCTOIN_START_CLICK", SettingsStore.readInstructionStartClickCount("SETTING", "USER_INSTRUCTOIN_START_CLICK", 0) + 1);
        }

        public static void setLastStayPlayVideoId(String videoId) {
            PreferenceHelper.putString("SETTING", "LAST_STAY_PLAY_VIDEO_ID", videoId);
        }

        public static void setUserRewardDialogShowDay(int day) {
            SettingsStore.writeRewardDialogShowDay("SETTING", "USER_REWARD_DIALOG_SHOW_DAY", day);
        }

        /**
         * Returns an empty string when absent. setBlackWhiteMode stores any string it is given.
         */
        public static String getBlackWhiteMode() {
            return SettingsStore.readBlackWhiteMode("SETTING", "BLACK_WHITE_MODE", "");
        }

        /**
         * Falls back to 20 until setReadAutoAddBookshelfTime stores a value.
         */
        public static int getReadAutoAddBookshelfTime() {
            return SettingsStore.readReadAutoAddBookshelfTime("SETTING", "READ_AUTO_ADD_BOOKSHELF_TIME", 20);
        }

        /**
         * Stores the current time in epoch milliseconds, which getLastStayPlayVideoTime reads
         * back.
         */
        public static void saveLastStayPlayVideoTime() {
            SettingsStore.writeLastStayPlayVideoTime("SETTING", "LAST_STAY_PLAY_VIDEO_TIME", System.currentTimeMillis());
        }

        public static void setUserTagPopupDialogShowTime(long time) {
            SettingsStore.writeTagPopupDialogShowTime("SETTING", "USER_TAG_POPUP_DIALOG_SHOW_TIME", time);
        }

        public static int getBlueTipsCloseCount() {
            return SettingsStore.readBlueTipsCloseCount("SETTING", "BLUE_TIPS_CLOSE_COUNT", 0);
        }

        public static boolean isReadBookBarCloseBtn() {
            return PreferenceHelper.getBoolean("SETTING", "READ_BOOK_BAR_CLOSE_BTN", true);
        }

        public static void setBlackWhiteMode(String mode) {
            PreferenceHelper.putString("SETTING", "BLACK_WHITE_MODE", mode);
        }

        public static void setLastStayPlayVideoTotalTime(long time) {
            SettingsStore.writeLastStayPlayVideoTotalTime("SETTING", "LAST_STAY_PLAY_VIDEO_TOTAL_TIME", time);
        }

        public static void setUserWelfareFloatShowTime(long time) {
            SettingsStore.writeWelfareFloatShowTime("SETTING", "USER_WELFARE_FLOAT_SHOW_TIME", time);
        }

        public static int getBlueTipsTodayShow() {
            return SettingsStore.readBlueTipsTodayShow("SETTING", "BLUE_TIPS_TODAY_SHOW", 0);
        }

        public static String getReadBookBarConfig() {
            return SettingsStore.readReadBookBarConfig("SETTING", "READ_BOOK_BAR_CONFIG", "");
        }

        /**
         * Stores the current time in epoch milliseconds under WEB_CACHE_HOT_SYNC.
         * getWebCacheHotSync reads 0 until the first call.
         */
        public static void saveWebCacheHotSync() {
            SettingsStore.writeWebCacheHotSync("SETTING", "WEB_CACHE_HOT_SYNC", System.currentTimeMillis());
        }

        public static void setLastVideoPlayTotalTime(int time) {
            SettingsStore.writeLastVideoPlayTotalTime("SETTING", "LAST_VIDEO_PLAY_TOTAL_TIME", time);
        }

        /**
         * Uses the videoWidgetRemindTimeKey field, which getUserVideoWidgetRemindTime also reads.
         */
        public static void setUserVideoWidgetRemindTime(long time) {
            SettingsStore.writeVideoWidgetRemindTime("SETTING", videoWidgetRemindTimeKey, time);
        }

        public static boolean isCloudCommitImmediately() {
            return SettingsStore.readCloudCommitImmediatelyFlag("SETTING", "CLOUD_COMMIT_IMMEDIATELY_FLAG", 0) == 1;
        }

        public static boolean isReadBookBarShow() {
            return PreferenceHelper.getBoolean("SETTING", "READ_BOOK_BAR_SHOW", false);
        }

        public static void setWebCacheManifest(String manifest) {
            PreferenceHelper.putString("SETTING", "WEB_CACHE_MANIFEST", manifest);
        }

        public static void setLocalPushContinueReadSwitch(int value) {
            SettingsStore.writeLocalPushContinueReadSwitch("SETTING", "LOCAL_PUSH_CONTINUE_READ_SWITCH", value);
        }

        public static void setShouldResetToUpDownAnim(boolean flag) {
            PreferenceHelper.putBoolean("SETTING", "SHOULD_RESET_TO_UP_DOWN_ANIM", flag);
        }

        public static boolean isColdLaunchConfigHandled() {
            return PreferenceHelper.getBoolean("SETTING", "COLD_LAUNCH_CONFIG_HANLED", false);
        }

        public static int getReadFirstAutoBuyCouponsCount() {
            return SettingsStore.readReadFirstAutoBuyCouponsCount("SETTING", "READ_FIRST_AUTO_BUY_COUPONS_COUNT", -1);
        }

        public static void setActivityStartTime(Context context, long time) {
            SettingsStore.writeActivityStartTime("SETTING", "ACTIVITY_START_TIME", time);
        }

        public static void setLocalPushDownloadSwitch(int value) {
            SettingsStore.writeLocalPushDownloadSwitch("SETTING", "LOCAL_PUSH_DOWNLOAD_SWITCH", value);
        }

        /**
         * Stores 0 through resetInstructionAgreeClicks. Afterwards the getter cannot tell a reset
         * counter from one that was never written.
         */
        public static void resetUserInstructionAgreeClick() {
            SettingsStore.resetInstructionAgreeClicks("SETTING", "USER_INSTRUCTOIN_AGREE_CLICK", 0);
        }

        public static int getContinuousRemindTime() {
            return SettingsStore.readContinuousRemindTime("SETTING", "CONTINUOUS_REMIND_TIME", 0);
        }

        public static boolean isReadRecentBookGuide() {
            return PreferenceHelper.getBoolean("SETTING", "READ_RECENT_BOOK_GUIDE", false);
        }

        /**
         * now=true stores the current instant, and false stores ten minutes later via
         * getTenMinutesLater. Called at 09:00 with false, it stores the millisecond time for
         * 09:10.
         */
        public static void setAdvNextPullTime(Context context, boolean now) {
            SettingsStore.writeAdvNextPullTime("SETTING", "ADV_NEXT_PULL_TIME", (now ? Calendar.getInstance() : getTenMinutesLater()).getTimeInMillis());
        }

        public static void setLocalPushQueryDate(long date) {
            SettingsStore.writeLocalPushQueryDate("SETTING", "LOCAL_PUSH_QUERY_DATE", date);
        }

        public static void resetUserInstructionCancelClick() {
            SettingsStore.resetInstructionCancelClicks("SETTING", "USER_INSTRUCTOIN_CANCEL_CLICK", 0);
        }

        public static boolean isCurReadScroll() {
            return PreferenceHelper.getBoolean("SETTING", "CUR_READ_SCROLL", false);
        }

        /**
         * Falls back to -1, so an absent key reads differently from any stored selection.
         */
        public static int getRealSelectSex() {
            return SettingsStore.readRealSelectSex("SETTING", "REAL_SELECT_SEX", -1);
        }

        /**
         * The key is prefix + "#signed", so each prefix keeps its own value; prefix "u1" uses
         * "u1#signed". signed=true stores today's day of year, and false stores -1, which equals
         * no day of year.
         */
        public static void setSigned(Context context, boolean signed, String prefix) {
            if (signed) {
                SettingsStore.writeSignedDay("SETTING", prefix + "#signed", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
            } else {
                SettingsStore.clearSignedDay("SETTING", prefix + "#signed", -1);
            }
        }

        public static void setLocalPushQueryInterval(int interval) {
            SettingsStore.writeLocalPushQueryInterval("SETTING", "LOCAL_PUSH_QUERY_INTERVAL", interval);
        }

        public static void resetUserInstructionPopClick() {
            SettingsStore.resetInstructionPopClicks("SETTING", "USER_INSTRUCTOIN_POP_CLICK", 0);
        }

        @Deprecated
        public static String getLoginUin(Context context) {
            // The stored value goes through CommonUtility.decode. A null result falls back to
            // AccountInfo.getUin(), and a null from that becomes an empty string, so the method
            // never returns null.
            String uin = CommonUtility.decode(SettingsStore.readLoginUin("SETTING", "login_uin", null));
            if (uin == null) {
                uin = AccountInfo.getUin();
            }
            return uin == null ? "" : uin;
        }

        public static String getRookieEntrance(Context context) {
            return SettingsStore.readRookieEntrance("SETTING", "ROOKIE_ENTRANCE", "");
        }

        public static void setAppIconId(int iconId) {
            SettingsStore.writeAppIconId("SETTING", "APP_ICON_ID", iconId);
        }

        public static void setLocalPushShowCount(int count) {
            SettingsStore.writeLocalPushShowCount("SETTING", "LOCAL_PUSH_SHOW_COUNT", count);
        }

        public static void resetUserInstructionStartClick() {
            SettingsStore.resetInstructionStartClicks("SETTING", "USER_INSTRUCTOIN_START_CLICK", 0);
        }

        /**
         * Reads the key named by feedColumnTimeKey, returning an empty string when it is absent.
         */
        public static String getFeedColumnTime(Context context) {
            return SettingsStore.readFeedColumnTime("SETTING", feedColumnTimeKey, "");
        }

        /**
         * The key is prefix + "#requestday", e.g. "u1#requestday". setRequestDay writes the same
         * key, and 0 comes back when it is absent.
         */
        public static int getRequestDay(Context context, String prefix) {
            return SettingsStore.readRequestDay("SETTING", prefix + "#requestday", 0);
        }

        public static long getUserVideoWidgetRemindTime() {
            return SettingsStore.readVideoWidgetRemindTime("SETTING", videoWidgetRemindTimeKey, 0L);
        }

        /**
         * The key is "WEB_CACHE_CLEAN_TIME_PRE" followed directly by the suffix, so "img" gives
         * "WEB_CACHE_CLEAN_TIME_PREimg". Returns 0 until saveWebCacheCleanTime has run for that
         * suffix.
         */
        public static long getWebCacheCleanTime(String suffix) {
            return SettingsStore.readWebCacheCleanTime("SETTING", "WEB_CACHE_CLEAN_TIME_PRE" + suffix, 0L);
        }

        /**
         * had_addfavor is stored under KeyPrefix.keyPrefix, so each prefix value keeps its own
         * flag, false until set.
         */
        public static boolean isHadAddFavor(Context context) {
            return PreferenceHelper.getBoolean("SETTING", KeyPrefix.keyPrefix + "had_addfavor", false);
        }

        public static int getShortCutNum() {
            return SettingsStore.readShortCutNum("SETTING", shortCutNumKey, 0);
        }

        public static void setRequestDay(Context context, int day, String prefix) {
            SettingsStore.writeRequestDay("SETTING", prefix + "#requestday", day);
        }

        public static long getUserAppWidgetReadTime() {
            return SettingsStore.readAppWidgetReadTime("SETTING", appWidgetReadTimeKey, 0L);
        }

        public static void setHadAddFavor(Context context, boolean flag) {
            PreferenceHelper.putBoolean("SETTING", KeyPrefix.keyPrefix + "had_addfavor", flag);
        }

        /**
         * READING_STYLE is also prefixed, so the stored style belongs to the current
         * KeyPrefix.keyPrefix value.
         */
        public static void setReadingStyle(Context context, int style) {
            SettingsStore.writeReadingStyle("SETTING", KeyPrefix.keyPrefix + "READING_STYLE", style);
        }

        public static int getAppWidgetShelfIndex() {
            return SettingsStore.readAppWidgetShelfIndex("SETTING", appWidgetShelfIndexKey, 0);
        }

        public static long getUserAppWidgetRemindTime() {
            return SettingsStore.readAppWidgetRemindTime("SETTING", appWidgetRemindTimeKey, 0L);
        }

        public static long getUserAppWidgetShelfTime() {
            return SettingsStore.readAppWidgetShelfTime("SETTING", appWidgetShelfTimeKey, 0L);
        }

        public static long getUserAppWidgetVideoTime() {
            return SettingsStore.readAppWidgetVideoTime("SETTING", appWidgetVideoTimeKey, 0L);
        }

        /**
         * Stamps the current time in epoch milliseconds under the suffix-built key that
         * getWebCacheCleanTime reads.
         */
        public static void saveWebCacheCleanTime(String suffix) {
            SettingsStore.writeWebCacheCleanTime("SETTING", "WEB_CACHE_CLEAN_TIME_PRE" + suffix, System.currentTimeMillis());
        }
    }

    /**
     * Caller-keyed strings stored under the "LOCAL_STORAGE" group name instead of "SETTING".
     */
    public static class LocalStorage {
        /**
         * Returns null, not an empty string, for an absent key.
         */
        public static String getLocalStorageString(Context context, String key) {
            return SettingsStore.readLocalStorage("LOCAL_STORAGE", key, null);
        }

        public static void setLocalStorageString(Context context, String key, String value) {
            PreferenceHelper.putString("LOCAL_STORAGE", key, value);
        }

        /**
         * Deletes the key rather than storing an empty value, so a later get returns the null
         * fallback.
         */
        public static void removeLocalStorageString(Context context, String name) {
            SettingsStore.removeLocalStorage("LOCAL_STORAGE", name);
        }
    }

    /**
     * Pay-page style values plus dyn_splash, all kept in the "SETTING" group.
     */
    public static class PayPageConfig {
        /**
         * Always stores true; no parameter controls the value.
         */
        public static void enableDynSplash(final Context context) {
            PreferenceHelper.putBoolean("SETTING", "dyn_splash", true);

        }

        /**
         * Both pay-page styles fall back to 0 and are plain ints with matching setters.
         */
        public static int getPayPageDisplayStyle() {
            return SettingsStore.readPayPageDisplayStyle("SETTING", "PAY_PAGE_DISPLAY_STYLE", 0);
        }

        public static void setPayPageDisplayStyle(int style) {
            SettingsStore.writePayPageDisplayStyle("SETTING", "PAY_PAGE_DISPLAY_STYLE", style);
        }

        public static int getPayPageRecordStyle() {
            return SettingsStore.readPayPageRecordStyle("SETTING", "PAY_PAGE_RECORD_STYLE", 0);
        }

        public static void setPayPageRecordStyle(int style) {
            SettingsStore.writePayPageRecordStyle("SETTING", "PAY_PAGE_RECORD_STYLE", style);
        }
    }

    /**
     * Falls back to -1 until a channel type has been stored.
     */
    public static int getSelectChannelType() {
        return PreferenceHelper.getInt("SETTING", "SELECT_CHANNEL_TYPE", -1);
    }

    public static void setSelectChannelType(int type) {
        PreferenceHelper.putInt("SETTING", "SELECT_CHANNEL_TYPE", type);
    }

    /**
     * Returns an empty string when absent. setLastChannelId writes through putStringByApply.
     */
    public static String getLastChannelId() {
        return PreferenceHelper.getString("SETTING", "last_channelid", "");
    }

    public static void setLastChannelId(String channelid) {
        PreferenceHelper.putStringByApply("SETTING", "last_channelid", channelid);
    }

    /**
     * Falls back to true, so it reads true until false is stored.
     */
    public static boolean isBookshelfBookRecommendShow() {
        return PreferenceHelper.getBoolean("SETTING", "bookshelf_book_recommend_show", true);
    }

    public static void setBookshelfBookRecommendShow(boolean show) {
        PreferenceHelper.putBoolean("SETTING", "bookshelf_book_recommend_show", show);
    }

    /**
     * The fallback is the text "0_0", not an empty string, so a caller splitting on the underscore
     * gets two parts even before anything is stored.
     */
    public static String getNeedForceExposureRecommendTime() {
        return PreferenceHelper.getString("SETTING", "need_force_exposure_recommend_time", "0_0");
    }

    public static void setNeedForceExposureRecommendTime(String time) {
        PreferenceHelper.putString("SETTING", "need_force_exposure_recommend_time", time);
    }

    /**
     * Lives in the "webversion" group, as does recommend_book_main_dialog_show_delay; most other
     * keys here use "SETTING".
     */
    public static boolean isUserAwareFileBrowerEntryTips() {
        return PreferenceHelper.getBoolean("webversion", "USER_AWARE_FILE_BROWER_ENTRY_TIPS", false);
    }

    // Always stores true; the argument is not used.
    public static void setUserAwareFileBrowerEntryTips(boolean tips) {
        PreferenceHelper.putBoolean("webversion", "USER_AWARE_FILE_BROWER_ENTRY_TIPS", true);
    }

    /**
     * Falls back to true. setNewUserGuideBookDetailFree writes the same key.
     */
    public static boolean isNewUserGuideBookDetailFree() {
        return PreferenceHelper.getBoolean("SETTING", "new_user_guide_book_detail_free", true);
    }

    public static void setNewUserGuideBookDetailFree(boolean free) {
        PreferenceHelper.putBoolean("SETTING", "new_user_guide_book_detail_free", free);
    }

    public static void setNewUserGuideBaoyue(boolean value) {
        PreferenceHelper.putBoolean("SETTING", "new_user_guide_baoyue", value);
    }

    public static int getStoreMustReadId() {
        return PreferenceHelper.getInt("SETTING", "STORE_MUST_READ_ID", 0);
    }

    public static void setStoreMustReadId(int id) {
        PreferenceHelper.putInt("SETTING", "STORE_MUST_READ_ID", id);
    }

    public static String getBookShelfOffDp() {
        return PreferenceHelper.getString("SETTING", "BOOK_SHELF_OFF_DP", "");
    }

    public static void setBookShelfOffDp(String dp) {
        PreferenceHelper.putString("SETTING", "BOOK_SHELF_OFF_DP", dp);
    }

    /**
     * Falls back to 0 until setTeenagerMode stores a value.
     */
    public static int getTeenagerMode() {
        return PreferenceHelper.getInt("SETTING", "TEENAGER_MODE", 0);
    }

    public static void setTeenagerMode(int mode) {
        PreferenceHelper.putInt("SETTING", "TEENAGER_MODE", mode);
    }

    /**
     * NEED_DEFAULT_SELECT_CHANNEL and its id are separate keys, false and -1 when absent. Writing
     * one leaves the other as it was.
     */
    public static boolean isNeedDefaultSelectChannel() {
        return PreferenceHelper.getBoolean("SETTING", "NEED_DEFAULT_SELECT_CHANNEL", false);
    }

    public static void setNeedDefaultSelectChannel(boolean is) {
        PreferenceHelper.putBoolean("SETTING", "NEED_DEFAULT_SELECT_CHANNEL", is);
    }

    public static int getNeedDefaultSelectChannelId() {
        return PreferenceHelper.getInt("SETTING", "NEED_DEFAULT_SELECT_CHANNEL_ID", -1);
    }

    public static void setNeedDefaultSelectChannelId(int id) {
        PreferenceHelper.putInt("SETTING", "NEED_DEFAULT_SELECT_CHANNEL_ID", id);
    }

    public static void setBookShelfOffShowList(String pageKeyList) {
        PreferenceHelper.putString("SETTING", "BOOK_SHELF_OFF_SHOW_LIST", pageKeyList);
    }

    public static String getBookShelfOffShowList() {
        return PreferenceHelper.getString("SETTING", "BOOK_SHELF_OFF_SHOW_LIST", "");
    }

    /**
     * The search-bar animation date (a long) and count (an int) are separate keys, each 0 when
     * absent and updated independently.
     */
    public static long getBookStoreSearchBarAnimShowDate() {
        return PreferenceHelper.getLong("SETTING", "BOOK_STORE_SEARCH_BAR_ANIM_SHOW_DATE", 0L);
    }

    public static void setBookStoreSearchBarAnimShowDate(long showDate) {
        PreferenceHelper.putLong("SETTING", "BOOK_STORE_SEARCH_BAR_ANIM_SHOW_DATE", showDate);
    }

    public static int getBookStoreSearchBarAnimShowTimes() {
        return PreferenceHelper.getInt("SETTING", "BOOK_STORE_SEARCH_BAR_ANIM_SHOW_TIMES", 0);
    }

    public static void setBookStoreSearchBarAnimShowTimes(int times) {
        PreferenceHelper.putInt("SETTING", "BOOK_STORE_SEARCH_BAR_ANIM_SHOW_TIMES", times);
    }

    /**
     * user_ext_data_had_movesuccesed and user_data_had_movesuccesed are different keys; this
     * getter reads only the ext one.
     */
    public static boolean isUserExtDataHadMovesuccesed() {
        return PreferenceHelper.getBoolean("SETTING", "user_ext_data_had_movesuccesed", false);
    }

    public static void setUserExtDataHadMovesuccesed(boolean movesuccesed) {
        PreferenceHelper.putBoolean("SETTING", "user_ext_data_had_movesuccesed", movesuccesed);
    }

    public static void setUserDataHadMovesuccesed(boolean movesuccesed) {
        PreferenceHelper.putBoolean("SETTING", "user_data_had_movesuccesed", movesuccesed);
    }

    public static void setWebTabMoneyShow(int num) {
        PreferenceHelper.putInt("SETTING", "web_tab_money_show", num);
    }

    public static int getWebTabMoneyShow() {
        return PreferenceHelper.getInt("SETTING", "web_tab_money_show", 0);
    }

    /**
     * Returns an empty string when absent; otherwise it returns whatever text
     * setFullDiscountShowTime was given.
     */
    public static String getFullDiscountShowTime() {
        return PreferenceHelper.getString("SETTING", "full_discount_show_time", "");
    }

    public static void setFullDiscountShowTime(String time) {
        PreferenceHelper.putString("SETTING", "full_discount_show_time", time);
    }

    /**
     * The two force-exposure booleans, recommend and feed video, are separate keys, each false
     * when absent.
     */
    public static boolean isNeedForceExposureRecommend() {
        return PreferenceHelper.getBoolean("SETTING", "need_force_exposure_recommend", false);
    }

    public static void setNeedForceExposureRecommend(boolean recommend) {
        PreferenceHelper.putBoolean("SETTING", "need_force_exposure_recommend", recommend);
    }

    public static boolean isNeedForceExposureFeedVideo() {
        return PreferenceHelper.getBoolean("SETTING", "need_force_exposure_feed_video", false);
    }

    public static void setNeedForceExposureFeedVideo(boolean feedVideo) {
        PreferenceHelper.putBoolean("SETTING", "need_force_exposure_feed_video", feedVideo);
    }

    /**
     * Integer.MIN_VALUE is the fallback, so any id a caller stores, including 0 and -1, reads
     * differently from the never-set case.
     */
    public static int getNeedForceExposureRecommendId() {
        return PreferenceHelper.getInt("SETTING", "need_force_exposure_recommend_id", Integer.MIN_VALUE);
    }

    public static void setNeedForceExposureRecommendId(int recommendId) {
        PreferenceHelper.putInt("SETTING", "need_force_exposure_recommend_id", recommendId);
    }

    /**
     * The bottom-tab id and infos are separate string keys, each an empty string when absent.
     * Updating one does not update the other.
     */
    public static String getMainPageBottomTabInfosId() {
        return PreferenceHelper.getString("SETTING", "main_page_bottom_tab_infos_id", "");
    }

    public static void setMainPageBottomTabInfosId(String id) {
        PreferenceHelper.putString("SETTING", "main_page_bottom_tab_infos_id", id);
    }

    public static String getMainPageBottomTabInfos() {
        return PreferenceHelper.getString("SETTING", "main_page_bottom_tab_infos", "");
    }

    public static void setMainPageBottomTabInfos(String info) {
        PreferenceHelper.putString("SETTING", "main_page_bottom_tab_infos", info);
    }

    /**
     * Falls back to true, so the flag reads true until setPayChannelShowFlag stores false.
     */
    public static boolean isPayChannelShowFlag() {
        return PreferenceHelper.getBoolean("SETTING", "payChannelShowFlag", true);
    }

    public static void setPayChannelShowFlag(boolean showFlag) {
        PreferenceHelper.putBoolean("SETTING", "payChannelShowFlag", showFlag);
    }

    /**
     * The business pay-dialog count, time and limit are three independent keys, each 0 when
     * absent.
     */
    public static int getBusinessPayDialogShowCount() {
        return PreferenceHelper.getInt("SETTING", "business_pay_dialog_show_count", 0);
    }

    public static void setBusinessPayDialogShowCount(int count) {
        PreferenceHelper.putInt("SETTING", "business_pay_dialog_show_count", count);
    }

    public static long getBusinessPayDialogShowTime() {
        return PreferenceHelper.getLong("SETTING", "business_pay_dialog_show_time", 0L);
    }

    public static void setBusinessPayDialogShowTime(long showTime) {
        PreferenceHelper.putLong("SETTING", "business_pay_dialog_show_time", showTime);
    }

    public static int getBusinessPayDialogLimit() {
        return PreferenceHelper.getInt("SETTING", "business_pay_dialog_limit", 0);
    }

    public static void setBusinessPayDialogLimit(int limit) {
        PreferenceHelper.putInt("SETTING", "business_pay_dialog_limit", limit);
    }

    /**
     * VIP_MARKETING text and VIP_MARKETING_SHOW_TIME are stored separately. The text falls back to
     * an empty string and the time to 0.
     */
    public static String getVipMarketing() {
        return PreferenceHelper.getString("SETTING", "VIP_MARKETING", "");
    }

    public static void setVipMarketing(String marketing) {
        PreferenceHelper.putString("SETTING", "VIP_MARKETING", marketing);
    }

    public static long getVipMarketingShowTime() {
        return PreferenceHelper.getLong("SETTING", "VIP_MARKETING_SHOW_TIME", 0L);
    }

    public static void setVipMarketingShowTime(long showTime) {
        PreferenceHelper.putLong("SETTING", "VIP_MARKETING_SHOW_TIME", showTime);
    }

    /**
     * Stores the day of the month (1 to 31), not the day of the year, so the number repeats every
     * month: the 5th of any month stores 5.
     */
    public static void saveNeedShowFloatBallDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        PreferenceHelper.putInt("SETTING", "need_show_float_ball_day", calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static int getNewUserGuideEntryCount() {
        return PreferenceHelper.getInt("SETTING", "new_user_guide_entry_count", 0);
    }

    public static void setNewUserGuideEntryCount(int count) {
        PreferenceHelper.putInt("SETTING", "new_user_guide_entry_count", count);
    }

    /**
     * The key is spelled NotAllowAskRequestStoragePersmission, and the calendar key follows the
     * same spelling. Readers and writers must match it exactly.
     */
    public static boolean isNotAllowAskRequestStoragePermission() {
        return PreferenceHelper.getBoolean("SETTING", "NotAllowAskRequestStoragePersmission", false);
    }

    public static void setNotAllowAskRequestStoragePermission(boolean value) {
        PreferenceHelper.putBoolean("SETTING", "NotAllowAskRequestStoragePersmission", value);
    }

    public static boolean isNotAllowAskRequestCalendarPermission() {
        return PreferenceHelper.getBoolean("SETTING", "NotAllowAskRequestCalendarPersmission", false);
    }

    public static void setNotAllowAskRequestCalendarPermission(boolean value) {
        PreferenceHelper.putBoolean("SETTING", "NotAllowAskRequestCalendarPersmission", value);
    }

    /**
     * True only for a stored 1. The setter takes an int, so 2 or -1 read as false.
     */
    public static boolean isGuideListenBookEnable() {
        return PreferenceHelper.getInt("SETTING", "guide_listen_book_enable", 0) == 1;
    }

    public static void setGuideListenBookEnable(int enable) {
        PreferenceHelper.putInt("SETTING", "guide_listen_book_enable", enable);
    }

    /**
     * Falls back to 1 until setCashRegisterType stores a value.
     */
    public static int getCashRegisterType() {
        return PreferenceHelper.getInt("SETTING", "CASH_REGISTER_TYPE", 1);
    }

    public static void setCashRegisterType(int cashRegisterType) {
        PreferenceHelper.putInt("SETTING", "CASH_REGISTER_TYPE", cashRegisterType);
    }

    /**
     * The hot-start stop time and splash begin time are longs, each 0 when absent.
     */
    public static long getHotStartShowAppStopTime() {
        return PreferenceHelper.getLong("SETTING", "hot_start_show_app_stop_time", 0L);
    }

    public static void setHotStartShowAppStopTime(long stopTime) {
        PreferenceHelper.putLong("SETTING", "hot_start_show_app_stop_time", stopTime);
    }

    public static long getHotStartShowSplashBeginTime() {
        return PreferenceHelper.getLong("SETTING", "hot_start_show_splash_begin_time", 0L);
    }

    public static void setHotStartShowSplashBeginTime(long showTime) {
        PreferenceHelper.putLong("SETTING", "hot_start_show_splash_begin_time", showTime);
    }

    public static long getPushDialogShowTime() {
        return PreferenceHelper.getLong("SETTING", "push_dialog_show_time", 0L);
    }

    public static void setPushDialogShowTime(long pushDialogShowTime) {
        PreferenceHelper.putLong("SETTING", "push_dialog_show_time", pushDialogShowTime);
    }

    public static boolean isPushDialogIsShowedAfterFiveDays() {
        return PreferenceHelper.getBoolean("SETTING", "push_dialog_is_showed_after_five_days", false);
    }

    public static void setPushDialogIsShowedAfterFiveDays(boolean isShowed) {
        PreferenceHelper.putBoolean("SETTING", "push_dialog_is_showed_after_five_days", isShowed);
    }

    public static boolean isPushDialogIsShowedAfterTenDays() {
        return PreferenceHelper.getBoolean("SETTING", "push_dialog_is_showed_after_ten_days", false);
    }

    public static void setPushDialogIsShowedAfterTenDays(boolean isShowed) {
        PreferenceHelper.putBoolean("SETTING", "push_dialog_is_showed_after_ten_days", isShowed);
    }

    /**
     * Unlike a field, this flag is persisted: a stored true is still read after a restart until
     * setPushDialogIsShowing(false) runs.
     */
    public static boolean isPushDialogIsShowing() {
        return PreferenceHelper.getBoolean("SETTING", "push_dialog_is_showing", false);
    }

    public static void setPushDialogIsShowing(boolean isShowing) {
        PreferenceHelper.putBoolean("SETTING", "push_dialog_is_showing", isShowing);
    }

    /**
     * The fake_deeplink id is a long and its two counters are ints, each 0 when absent.
     */
    public static long getFakeDeeplinkId() {
        return PreferenceHelper.getLong("SETTING", "fake_deeplink_id", 0L);
    }

    public static void setFakeDeeplinkId(long deeplinkId) {
        PreferenceHelper.putLong("SETTING", "fake_deeplink_id", deeplinkId);
    }

    public static int getFakeDeeplinkSkAdvTimes() {
        return PreferenceHelper.getInt("SETTING", "fake_deeplink_sk_adv_times", 0);
    }

    public static void setFakeDeeplinkSkAdvTimes(int deeplinkTimes) {
        PreferenceHelper.putInt("SETTING", "fake_deeplink_sk_adv_times", deeplinkTimes);
    }

    public static int getFakeDeeplinkSkAdvShowTimes() {
        return PreferenceHelper.getInt("SETTING", "fake_deeplink_sk_adv_show_times", 0);
    }

    public static void setFakeDeeplinkSkAdvShowTimes(int deeplinkTimes) {
        PreferenceHelper.putInt("SETTING", "fake_deeplink_sk_adv_show_times", deeplinkTimes);
    }

    // The stored value has the form "<day>_<count>"; a count from another day reads as 0.
    public static int getPushInfoTodayJumpCount(long id) {
        // count starts at 0 and is returned unchanged in several cases: an absent or empty value,
        // a value with no underscore or with one at the start, or any parse failure.
        int count = 0;
        try {
            // There is one key per id; id 42 reads "PUSH_INFO_TODAY_JUMP_COUNT_42".
            String key = "PUSH_INFO_TODAY_JUMP_COUNT_" + id;
            String text = PreferenceHelper.getString("SETTING", key, null);
            if (!TextUtils.isEmpty(text)) {
                int index = text.indexOf("_");
                // index > 0 requires at least one character before the first underscore, so "_3"
                // and "3" both give 0.
                if (index > 0) {
                    long day = Long.parseLong(text.substring(0, index));
                    // Everything after the first underscore must parse as an int, so "d_3_1" fails
                    // and the method returns 0.
                    count = Integer.parseInt(text.substring(index + 1));
                    // Epoch milliseconds divided by 86,400,000 gives whole UTC days since the
                    // epoch, so the day changes at UTC midnight rather than local midnight.
                    long today = System.currentTimeMillis() / 86400000;
                    // Example: a stored "d_3" gives 3 while today equals d, and 0 on any other
                    // day.
                    if(today!=day){
                        count = 0;
                    }
                    Log.d("FakePushHelper", "getPushInfoTodayJumpCount :day： "+day+"；count："+count+"；today："+today);
                }
                Log.d("FakePushHelper", "getPushInfoTodayJumpCount :name： "+key+"；text："+text);
            }

        } catch (Exception e) {
            // Exceptions are logged under BaseConfig and swallowed. Because count is assigned only
            // after both parses succeed, a failure leaves it at 0.
            Log.w("BaseConfig", e.getMessage(), e);
        }
        return count;
    }

    /**
     * Overwrites the value for this id with today's UTC day and the count, e.g. "d_2"; the getter
     * then returns 2 until the day changes. To add one, read with getPushInfoTodayJumpCount first.
     */
    public static void savePushInfoTodayJumpCount(long id, int count) {
        String key = "PUSH_INFO_TODAY_JUMP_COUNT_" + id;
        PreferenceHelper.putString("SETTING", key, String.format("%d_%d", System.currentTimeMillis() / 86400000, count));
    }

    public static boolean isFeedNeedShowTabTip() {
        return PreferenceHelper.getBoolean("SETTING", "FEED_NEED_SHOW_TAB_TIP", false);
    }

    public static void setFeedNeedShowTabTip(boolean b) {
        PreferenceHelper.putBoolean("SETTING", "FEED_NEED_SHOW_TAB_TIP", b);
    }

    /**
     * RECORDING_ARTICLE_RED_TIPS_P and _Q are separate flags, each false when absent.
     */
    public static boolean isRecordingArticleRedTipsP() {
        return PreferenceHelper.getBoolean("SETTING", "RECORDING_ARTICLE_RED_TIPS_P", false);
    }

    public static void setRecordingArticleRedTipsP(boolean recording) {
        PreferenceHelper.putBoolean("SETTING", "RECORDING_ARTICLE_RED_TIPS_P", recording);
    }

    public static boolean isRecordingArticleRedTipsQ() {
        return PreferenceHelper.getBoolean("SETTING", "RECORDING_ARTICLE_RED_TIPS_Q", false);
    }

    public static void setRecordingArticleRedTipsQ(boolean recording) {
        PreferenceHelper.putBoolean("SETTING", "RECORDING_ARTICLE_RED_TIPS_Q", recording);
    }

    /**
     * The coupon dialog date (a long) and times (an int) are separate keys, each 0 when absent.
     */
    public static long getCouponPresentDialogShowDate() {
        return PreferenceHelper.getLong("SETTING", "COUPON_PRESENT_DIALOG_SHOW_DATE", 0L);
    }

    public static void setCouponPresentDialogShowDate(long showDate) {
        PreferenceHelper.putLong("SETTING", "COUPON_PRESENT_DIALOG_SHOW_DATE", showDate);
    }

    public static int getCouponPresentDialogShowTimes() {
        return PreferenceHelper.getInt("SETTING", "COUPON_PRESENT_DIALOG_SHOW_TIMES", 0);
    }

    public static void setCouponPresentDialogShowTimes(int couponPresentDialogShowTimes) {
        PreferenceHelper.putInt("SETTING", "COUPON_PRESENT_DIALOG_SHOW_TIMES", couponPresentDialogShowTimes);
    }

    public static long getRecommendBookPushH5ShowDate() {
        return PreferenceHelper.getLong("SETTING", "recommend_book_push_h5_show_date", 0L);
    }

    public static void setRecommendBookPushH5ShowDate(long recommend) {
        PreferenceHelper.putLong("SETTING", "recommend_book_push_h5_show_date", recommend);
    }

    /**
     * recommend_book_dialog_show_times is its own key, distinct from the main and push show-times
     * keys that the getters below read.
     */
    public static void setRecommendBookDialogShowTimes(int recommend) {
        PreferenceHelper.putInt("SETTING", "recommend_book_dialog_show_times", recommend);
    }

    public static int getRecommendBookMainDialogShowTimes() {
        return PreferenceHelper.getInt("SETTING", "recommend_book_main_dialog_show_times", 0);
    }

    public static void setRecommendBookMainDialogShowTimes(int recommend) {
        PreferenceHelper.putInt("SETTING", "recommend_book_main_dialog_show_times", recommend);
    }


    public static int getRecommendBookPushDialogShowTimes() {
        return PreferenceHelper.getInt("SETTING", "recommend_book_push_dialog_show_times", 0);
    }

    public static void setRecommendBookPushDialogShowTimes(int recommend) {
        PreferenceHelper.putInt("SETTING", "recommend_book_push_dialog_show_times", recommend);
    }


    /**
     * Returns an empty string when absent. The JSON text is stored as given and is not checked.
     */
    public static String getRecommendBookMainDialogShowJson() {
        return PreferenceHelper.getString("SETTING", "recommend_book_main_dialog_show_json", "");
    }

    public static void setRecommendBookMainDialogShowJson(String json) {
        PreferenceHelper.putString("SETTING", "recommend_book_main_dialog_show_json", json);
    }

    /**
     * Stored under the "webversion" group name, which the setter below uses as well.
     */
    public static boolean isRecommendBookMainDialogShowDelay() {
        return PreferenceHelper.getBoolean("webversion", "recommend_book_main_dialog_show_delay", false);
    }

    public static void setRecommendBookMainDialogShowDelay(boolean delay) {
        PreferenceHelper.putBoolean("webversion", "recommend_book_main_dialog_show_delay", delay);
    }

    /**
     * Falls back to 2 when no style has been stored.
     */
    public static int getRecommendFeedStyle() {
        return PreferenceHelper.getInt("SETTING", "RECOMMEND_FEED_STYLE", 2);
    }

    public static void setRecommendFeedStyle(int style) {
        PreferenceHelper.putInt("SETTING", "RECOMMEND_FEED_STYLE", style);
    }

    public static boolean isHeadPicChange() {
        return PreferenceHelper.getBoolean("SETTING", "HEAD_PIC_CHANGE", false);
    }

    public static void setHeadPicChange(boolean typeSwitch) {
        PreferenceHelper.putBoolean("SETTING", "HEAD_PIC_CHANGE", typeSwitch);
    }

    /**
     * Non-positive stored values also fall back to 8: a stored 0 or -3 gives 8, while a stored 5
     * gives 5.
     */
    public static int getRewardUnlockChapterCount() {
        int rewardUnlockChapterCount = PreferenceHelper.getInt("SETTING", "reward_unlock_chapter_count", 8);
        return rewardUnlockChapterCount > 0 ? rewardUnlockChapterCount : 8;
    }

    public static void setRewardUnlockChapterCount(int number) {
        PreferenceHelper.putInt("SETTING", "reward_unlock_chapter_count", number);
    }

    public static boolean isOppoPkgUserSaveSdcard() {
        return PreferenceHelper.getBoolean("SETTING", "oppopkg_user_save_sdcard", false);
    }

    public static void setOppoPkgUserSaveSdcard(boolean save) {
        PreferenceHelper.putBoolean("SETTING", "oppopkg_user_save_sdcard", save);
    }

    /**
     * exit_position holds the id passed to setExitPosition, and chapter_position holds a separate
     * id. Both read as empty strings when absent.
     */
    public static String getExitPosition() {
        return PreferenceHelper.getString("SETTING", "exit_position", "");
    }

    public static void setExitPosition(String bookId) {
        PreferenceHelper.putString("SETTING", "exit_position", bookId);
    }

    public static String getChapterPosition() {
        return PreferenceHelper.getString("SETTING", "chapter_position", "");
    }

    public static void setChapterPosition(String chapterId) {
        PreferenceHelper.putString("SETTING", "chapter_position", chapterId);
    }

    /**
     * The argument is only the fallback for an absent value. The key is always
     * pay_dialog_show_time, the same key setPayDialogShowTime writes its argument into.
     */
    public static String getPayDialogShowTime(String key) {
        return PreferenceHelper.getString("SETTING", "pay_dialog_show_time", key);
    }

    public static void setPayDialogShowTime(String key) {
        PreferenceHelper.putString("SETTING", "pay_dialog_show_time", key);
    }

    /**
     * Sets the in-memory copy before the write, so getPushInfoEnterConfig in this process returns
     * the new text from memory straight away.
     */
    public static void setPushInfoEnterConfig(String pushInfoEnterConfig) {
        cachedPushInfoEnterConfig = pushInfoEnterConfig;
        PreferenceHelper.putStringByApply("SETTING", "PUSH_INFO_ENTER_CONFIG", pushInfoEnterConfig);
    }

    public static String getPushInfoEnterConfig() {
        // An empty or null in-memory copy falls through to storage. The value read there is not
        // copied back, so each such call reads storage again.
        if (!TextUtils.isEmpty(cachedPushInfoEnterConfig)) {
            return cachedPushInfoEnterConfig;
        }
        return PreferenceHelper.getString("SETTING", "PUSH_INFO_ENTER_CONFIG", "");
    }

    public static void setPushAwardConfig(String awardConfig) {
        PreferenceHelper.putString("SETTING", "PUSH_AWARD_CONFIG", awardConfig);
    }

    public static String getPushAwardConfig() {
        return PreferenceHelper.getString("SETTING", "PUSH_AWARD_CONFIG", "");
    }

    /**
     * Reads from the "config" group with fallback 0. resetConfigInt stores AppVersion.versionCode
     * under the same key, so after a reset the value equals the running build's version code.
     */
    public static int getConfigInt(String key) {
        return PreferenceHelper.getInt("config", key, 0);
    }

    public static void resetConfigInt(String key) {
        PreferenceHelper.putInt("config", key, AppVersion.versionCode);
    }

    public static String getChannelTabInfo() {
        return PreferenceHelper.getString("SETTING", "channel_tab_info", "");
    }

    public static void setChannelTabInfo(String json) {
        PreferenceHelper.putString("SETTING", "channel_tab_info", json);
    }

    /**
     * Both free-user remind flags fall back to false.
     */
    public static boolean isNeedShowFreeUserRemindDialog() {
        return PreferenceHelper.getBoolean("SETTING", "NEED_SHOW_FREE_USER_REMIND_DIALOG", false);
    }

    public static boolean isFreeUserRemindDialogShowing() {
        return PreferenceHelper.getBoolean("SETTING", "IS_FREE_USER_REMIND_DIALOG_SHOWING", false);
    }

    public static boolean hasShowFirstChapterTip() {
        return PreferenceHelper.getBoolean("SETTING", "has_show_first_chapter_tip", false);
    }

    public static void setHasShowFirstChapterTip(boolean show) {
        PreferenceHelper.putBoolean("SETTING", "has_show_first_chapter_tip", show);
    }

    /**
     * Returns an empty string until setTeenagerPassword stores a value.
     */
    public static String getTeenagerPassword() {
        return PreferenceHelper.getString("SETTING", "TEENAGER_PASSWORD", "");
    }

    public static void setTeenagerPassword(String password) {
        PreferenceHelper.putString("SETTING", "TEENAGER_PASSWORD", password);
    }

    /**
     * From here on, each read, write, reset, clear, remove or contains helper is a one-line
     * pass-through to PreferenceHelper. It takes the group name, key and fallback or value its
     * caller chooses. The helper's name only records which accessor uses it, and none of them
     * checks its arguments.
     */
    public static void writePrefixedColdBootReadCount(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    /**
     * Has the same body as resetInstructionCancelClicks. onUserInstructionCancelClick writes
     * through this helper, while the reset path passes 0 to the other one.
     */
    public static void writeInstructionCancelClicks(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static int readScrollTurnPageFlag(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static String readLoginUin(String name, String key, String defValue) {
        return PreferenceHelper.getString(name, key, defValue);
    }

    public static void writeLastVideoPlayTotalTime(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static int readInstructionPopClicks(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    /**
     * LocalStorage.removeLocalStorageString calls this with the "LOCAL_STORAGE" group.
     */
    public static void removeLocalStorage(String name, String key) {
        PreferenceHelper.remove(name, key);
    }

    public static void writeProfileUpdateTime(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    /**
     * getFeedColdbootReadCount calls this only after the count has been copied under the prefixed
     * key.
     */
    public static void removeLegacyColdBootReadCount(String name, String key) {
        PreferenceHelper.remove(name, key);
    }

    /**
     * Identical to readInstructionPopClicks. The getter uses that one and
     * onUserInstructionPopClick uses this one, both on USER_INSTRUCTOIN_POP_CLICK.
     */
    public static int readInstructionPopClickCount(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static String readLocalStorage(String name, String key, String defValue) {
        return PreferenceHelper.getString(name, key, defValue);
    }

    public static int readPrefixedColdBootReadCount(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeInstructionPopClicks(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static int readSelectSexPopupStyle(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    /**
     * setFeedColdbootReadCount writes through this helper, while the migration in
     * getFeedColdbootReadCount uses writePrefixedColdBootReadCount; both target the prefixed key.
     */
    public static void writeFeedColdBootReadCount(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static int readInstructionStartClicks(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static String readShortVideoCopyrightInfo(String name, String key, String defValue) {
        return PreferenceHelper.getString(name, key, defValue);
    }

    public static String readRookieLogin(String name, String key, String defValue) {
        return PreferenceHelper.getString(name, key, defValue);
    }

    public static int readInstructionStartClickCount(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeTagPopupDialogShowTime(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static int readLastVideoPlayTotalTime(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeInstructionStartClicks(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static long readTagPopupDialogShowTime(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    public static String readRookieEntrance(String name, String key, String defValue) {
        return PreferenceHelper.getString(name, key, defValue);
    }

    public static void writeAutoReturnReadPage(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writeNewLinkWelfareDialogShowTime(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    /**
     * Has the same body as writeIncreasedAdvShowCount; which one runs reflects only the direction
     * the caller chose.
     */
    public static void writeDecreasedAdvShowCount(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    /**
     * writeAgreeStatementDay and writeAgreeStatementTime have the same body.
     * saveAgreeStatementTime uses the first on its normal path and the second in its catch block.
     */
    public static void writeAgreeStatementDay(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static void writeRewardDialogShowCount(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writeIncreasedAdvShowCount(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writeAgreeStatementTime(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static int readRewardDialogShowCount(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static int readHuaweiGiftPackAdvShowCount(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void resetInstructionStartClicks(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writePayPageDisplayStyle(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    /**
     * Called with -1 when the show day is cleared. Its body matches the helper that stores today's
     * day.
     */
    public static void clearHuaweiGiftPackShowDay(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void resetInstructionPopClicks(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writeRewardDialogShowDay(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writeHuaweiGiftPackShowDay(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void resetInstructionAgreeClicks(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static int readRewardDialogShowDay(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    /**
     * The shown-today check reads this with fallback -1, so an absent key behaves like a cleared
     * one.
     */
    public static int readHuaweiGiftPackShowDay(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void resetInstructionCancelClicks(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static int readGlobalAutoBuySwitcher(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static String readObtainGiftUrl(String name, String key, String defValue) {
        return PreferenceHelper.getString(name, key, defValue);
    }

    public static int readReadAutoAddBookshelfTime(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeGlobalAutoBuySwitcher(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writeLastStayPlayVideoTime(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static void writeReadAutoAddBookshelfTime(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static int readGlobalAutoBuyCheckEnable(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeNoticeStartTime(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static int readReadAutoAddBookshelfSwitch(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeGlobalAutoBuyCheckEnable(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static long readNoticeStartTime(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    public static void writeReadAutoAddBookshelfSwitch(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static int readGlobalAutoBuyFixData(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeInteractionStartTime(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static int readAutoReturnReadPage(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeGlobalAutoBuyFixData(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static long readInteractionStartTime(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    public static int readCloudCommitImmediatelyFlag(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static int readLocalPushShowCount(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeActivityStartTime(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static void writeCloudCommitImmediatelyFlag(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writeLocalPushShowCount(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static long readActivityStartTime(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    public static long readAgreeStatementTime(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    public static int readPayPageDisplayStyle(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeReadingStyle(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writeWebCacheCleanTime(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static int readLocalPushShowInterval(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static long readLastStayPlayVideoTime(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    public static long readWebCacheCleanTime(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    public static void writeLocalPushShowInterval(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static int readShortCutNum(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static String readWebCacheManifest(String name, String key, String defValue) {
        return PreferenceHelper.getString(name, key, defValue);
    }

    public static int readLocalPushShowDate(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static long readAppWidgetRemindTime(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    public static void writeWebCacheHotSync(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static void writeLocalPushShowDate(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writeWelfareFloatShowTime(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static void writeAppWidgetRemindTime(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static long readWebCacheHotSync(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    public static int readLocalPushQueryInterval(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static long readWelfareFloatShowTime(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    public static long readVideoWidgetRemindTime(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    public static String readBlackWhiteMode(String name, String key, String defValue) {
        return PreferenceHelper.getString(name, key, defValue);
    }

    public static void writeLocalPushQueryInterval(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writeBookshelfCloudUpdateTime(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static void writeVideoWidgetRemindTime(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static void writeRealSelectSex(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static long readLocalPushQueryDate(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    public static long readBookshelfCloudUpdateTime(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    public static long readAppWidgetReadTime(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    public static void writePushHeaderRemainTime(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writeLocalPushQueryDate(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static void writeDelayAutoUpdateShelfCloudTime(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static void writeAppWidgetReadTime(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static int readPushHeaderRemainTime(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static int readLocalPushDownloadSwitch(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static long readDelayAutoUpdateShelfCloudTime(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    public static void writeLastStayPlayVideoTotalTime(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static int readReadFirstAutoBuyCouponsCount(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeLocalPushDownloadSwitch(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writeDelayAutoUpdateFeedTime(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static long readAppWidgetShelfTime(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    public static void writeReadFirstAutoBuyCouponsCount(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writePayPageRecordStyle(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static long readDelayAutoUpdateFeedTime(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    public static void writeAppWidgetShelfTime(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static int readAppIconId(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static int readLocalPushContinueReadSwitch(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static int readOpenDate(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeAppWidgetVideoTime(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static void writeAppIconId(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writeLocalPushContinueReadSwitch(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writeOpenDate(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static long readAppWidgetVideoTime(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    public static int readAppIconIdLocal(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    /**
     * readPayChannelType and readPayChannelTypeOrUnset share a body. Their callers pass 0 and -1
     * as fallbacks respectively, and that difference is what separates the getter from the
     * presence check.
     */
    public static int readPayChannelType(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static int readOpenDate2(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static int readAppWidgetShelfIndex(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeAppIconIdLocal(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static int readPayChannelTypeOrUnset(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeLastReadActionDays(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writeAppWidgetShelfIndex(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static int readFirstUseReadTurnPageByNet(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writePayChannelType(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writeOpenDate2(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static int readBlueTipsTodayShow(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeFirstUseReadTurnPageByNet(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static long readH5PushSurveyStep(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    public static int readSearchToolSort(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeBlueTipsTodayShow(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static int readRealSelectSex(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeH5PushSurveyStep(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static void writeSearchToolSort(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static int readBlueTipsCloseCount(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static int readFirstUseReadBackgroundByNet(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static int readPayPageRecordStyle(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static int readLastReadActionDays(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeBlueTipsCloseCount(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writeFirstUseReadBackgroundByNet(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static int readTreeFruitPickCount(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeSingleBookReadDuration(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static long readLastStayPlayVideoTotalTime(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    public static int readShowAllUnlockStyle(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeTreeFruitPickCount(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static String readFeedColumnTime(String name, String key, String defValue) {
        return PreferenceHelper.getString(name, key, defValue);
    }

    public static int readContinuousRemindTime(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeShowAllUnlockStyle(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static int readTreeFruitNoPickClose(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeSignedDay(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writeContinuousRemindTime(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static int readSimplifyRechargeStyleFlag(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeTreeFruitNoPickClose(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    /**
     * setSigned calls this with -1 when signed is false; otherwise writeSignedDay stores the day
     * of year.
     */
    public static void clearSignedDay(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static String readReadBookBarConfig(String name, String key, String defValue) {
        return PreferenceHelper.getString(name, key, defValue);
    }

    public static void writeSimplifyRechargeStyleFlag(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static String readSaveTabId(String name, String key, String defValue) {
        return PreferenceHelper.getString(name, key, defValue);
    }

    public static void writeRequestDay(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static int readInstructionAgreeClicks(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static int readUpDownTurnPageFlag(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    /**
     * UserConfig.getStringByKey calls this with a null fallback.
     */
    public static String readSettingString(String name, String key, String defValue) {
        return PreferenceHelper.getString(name, key, defValue);
    }

    public static int readSingleBookReadDuration(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static int readInstructionAgreeClickCount(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeUpDownTurnPageFlag(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writeAdvNextPullTime(String name, String key, long value) {
        PreferenceHelper.putLong(name, key, value);
    }

    public static int readRequestDay(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static String readLastStayPlayVideoId(String name, String key, String defValue) {
        return PreferenceHelper.getString(name, key, defValue);
    }

    public static int readDefaultTurnPageAnim(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static long readAdvNextPullTime(String name, String key, long defValue) {
        return PreferenceHelper.getLong(name, key, defValue);
    }

    /**
     * The contains helpers report presence only and never read the value. That is why the
     * migration and first-install checks can tell an absent key from a stored one.
     */
    public static boolean containsPrefixedColdBootReadCount(String name, String key) {
        return PreferenceHelper.contains(name, key);
    }

    public static void writeInstructionAgreeClicks(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static void writeDefaultTurnPageAnim(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static boolean containsFirstInstall(String name, String key) {
        return PreferenceHelper.contains(name, key);
    }

    public static boolean containsLegacyColdBootReadCount(String name, String key) {
        return PreferenceHelper.contains(name, key);
    }

    public static int readInstructionCancelClicks(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeSelectSexPopupStyle(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static boolean containsLegacyFirstInstall(String name, String key) {
        return PreferenceHelper.contains(name, key);
    }

    /**
     * Read with fallback -1, but only after containsLegacyColdBootReadCount has confirmed that the
     * key exists.
     */
    public static int readLegacyColdBootReadCount(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static int readInstructionCancelClickCount(String name, String key, int defValue) {
        return PreferenceHelper.getInt(name, key, defValue);
    }

    public static void writeScrollTurnPageFlag(String name, String key, int value) {
        PreferenceHelper.putInt(name, key, value);
    }

    public static String readNeedCleanEpub(String name, String key, String defValue) {
        return PreferenceHelper.getString(name, key, defValue);
    }

    /** 书架编辑状态，全局共用 */
    public static boolean autoEnabled = false;

    /** 用户曾拒绝存储权限（再申请时改为引导去系统设置） */
    public static boolean isStoragePermissionDenied() {
        // Falls back to false, so a device that never stored a value reads as not denied.
        return PreferenceHelper.getBoolean("SETTING", "STORAGE_PERMISSION_DENIED", false);
    }

    public static void setStoragePermissionDenied(boolean denied) {
        PreferenceHelper.putBoolean("SETTING", "STORAGE_PERMISSION_DENIED", denied);
    }

    /** 书架顶部浮层头部，关闭后不再显示 */
    public static boolean isFloatHeaderEnabled() {
        // Falls back to true, so the header reads as enabled until setFloatHeaderEnabled(false) is
        // stored.
        return PreferenceHelper.getBoolean("SETTING", "BOOKSHELF_FLOAT_HEADER_ENABLED", true);
    }

    public static void setFloatHeaderEnabled(boolean enabled) {
        PreferenceHelper.putBoolean("SETTING", "BOOKSHELF_FLOAT_HEADER_ENABLED", enabled);
    }

    /**
     * Values of "SETTING" read and written under caller-chosen keys, and the time of the last
     * request to pin the video widget (0 when never asked).
     */
    public static class Prefs {
        /**
         * Unlike UserConfig.getStringByKey, the passed fallback is what an absent key returns
         * here, and no lock is taken.
         */
        public static String getStringByKey(Context context, String key, String defValue) {
            return PreferenceHelper.getString("SETTING", key, defValue);
        }

        /**
         * The key comes before the value, the reverse of UserConfig.saveStringByKey, and
         * exceptions from the write are not caught.
         */
        public static void storeStringByKey(Context context, String key, String value) {
            PreferenceHelper.putString("SETTING", key, value);
        }

        public static long getLastVideoWidgetRequestTime() {
            return PreferenceHelper.getLong("SETTING", "LAST_VIDEO_WIDGET_REQUEST_TIME", 0L);
        }

        /**
         * Stores whatever long the caller passes. The getter above returns 0 until the first call.
         */
        public static void setLastVideoWidgetRequestTime(long time) {
            PreferenceHelper.putLong("SETTING", "LAST_VIDEO_WIDGET_REQUEST_TIME", time);
        }
    }

}
