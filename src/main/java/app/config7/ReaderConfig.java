/*
 * Stores the reader's settings, tip flags and counters in the "SETTING" preference file through
 * the inherited get and put helpers, each under its own key, with each getter returning a fixed
 * default when nothing is stored. Format style and size level are also cached in static fields of
 * ExtraKeys, where -1 means not yet loaded, so their setters write both the file and the cache.
 * Theme colors are chosen once in a static initializer. A few getters derive values from
 * CommonConfig and the device configuration instead of storage. Lists are kept either as
 * comma-joined strings or as JSON.
 */
package app.config7;

import android.content.Context;
import android.text.TextUtils;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.utils.PreferenceHelper;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import json.JsonParser;
import reader.ExtraKeys;

import java.util.ArrayList;
import java.util.List;

public class ReaderConfig extends PreferenceHelper {
    /**
     * Matches the default that getNewSizeLevelUser falls back to when "NEW_SIZE_LEVEL" is absent;
     * volatile so a write on one thread is seen by readers on others.
     */
    public static volatile int defaultSizeLevel = 4;
    /**
     * Same value as the "TEXT_COLOR" fallback in getUserColor, and defaultBgColor below matches
     * the "BG_COLOR" fallback.
     */
    public static int defaultTextColor = -13421773;
    public static int defaultBgColor = -328966;
    public static volatile boolean autoSwitchEnabled = true;
    /**
     * Set to true in memory by setUserColor; the persisted counterpart is the "IS_SETTED" flag
     * read by isUserColorSet, which survives a restart while this field does not.
     */
    public static boolean colorSettled = false;

    public static int notSetValue = -1;

    /**
     * Mirrors the last value increaseUserColorToastTimes wrote, so it holds 0 until that method
     * runs in this process even if a count is stored.
     */
    public static int colorToastTimes = 0;
    public static int scrollToastTimes = 0;

    public static int accentColor;
    public static int secondaryAccentColor;
    public static int darkBgColor;
    public static int contrastTextColor;

    // Theme colors depend on the channel check result
    static {
        // Runs once when the class is first loaded, so the check result at that moment fixes all
        // four colors for the life of the process.
        if (ChannelChecker.check()) {
            accentColor = -11776948;
            secondaryAccentColor = -10921639;
            darkBgColor = -15921907;
            contrastTextColor = -13421773;
        } else {
            accentColor = 1946157055;
            secondaryAccentColor = 1946157055;
            darkBgColor = -14869219;
            contrastTextColor = -6710887;
        }
    }

    /**
     * Every key in this class except the per-key tip flags in checkVoteTipShown lives in this one
     * preference file, so key strings must stay unique across all methods here.
     */
    public static String getConfigFileName() {
        return "SETTING";
    }

    public static boolean isGestureNavModeOn() {
        return getBoolean(getConfigFileName(), "GESTURE_NAV_MODEG", false);
    }

    public static void setGestureNavModeOn(boolean isOn) {
        putBoolean(getConfigFileName(), "GESTURE_NAV_MODEG", isOn);
    }

    public static int getReadFontState(Context context) {
        return 1;
    }

    public static int getFirstAutoBuy() {
        return getInt(getConfigFileName(), "FIRST_AUTO_BUY", 1);
    }

    public static void setFirstAutoBuy(int state) {
        putInt(getConfigFileName(), "FIRST_AUTO_BUY", state);
    }

    public static boolean showJuziBougth(Context context) {
        return false;
    }

    public static boolean showDownLoadBatTip(Context context) {
        return getBoolean(getConfigFileName(), "tip_batdownload", false);
    }

    public static void setShowDownLoadBatTip(Context context) {
        putBoolean(getConfigFileName(), "tip_batdownload", true);
    }

    public static boolean showVoteTip(Context context) {
        return getBoolean(getConfigFileName(), "tip_vote", false);
    }

    public static void setShowVoteTip(Context context) {
        putBoolean(getConfigFileName(), "tip_vote", true);
    }

    // Returns whether the tip was already shown and marks it as shown
    public static boolean checkVoteTipShown(String key) {
        // Uses a separate "vote_tip" file keyed by the caller's key, so each key is reported
        // unshown exactly once: the first call returns false and stores true, and every later call
        // returns true.
        boolean shown = getBoolean("vote_tip", key, false);
        if (!shown) {
            putBoolean("vote_tip", key, true);
        }
        return shown;
    }

    public static void setAutoReadingMode(Context context, boolean value) {
        putBoolean(getConfigFileName(), "AUTOREAD", value);
    }

    public static boolean getAutoReadingMode(Context context) {
        return getBoolean(getConfigFileName(), "AUTOREAD", false);
    }

    /** The system dark mode when the reader last followed it (to notice a change). */
    public static void setLastSystemNightMode(boolean night) {
        putBoolean(getConfigFileName(), "last_system_night_mode", night);
    }

    /**
     * Defaults to false, so on first run a system in dark mode reads as a change from the stored
     * value.
     */
    public static boolean getLastSystemNightMode() {
        return getBoolean(getConfigFileName(), "last_system_night_mode", false);
    }

    /** Whether the status bar stays shown while reading in full screen (reader settings switch). */
    public static void setNoOpFlag(Context context, boolean show) {
        putBoolean(getConfigFileName(), "full_screen_status_bar", show);
    }

    /**
     * Reads the same "full_screen_status_bar" key that setNoOpFlag writes, defaulting to false.
     */
    public static boolean isNightModeAllowed(Context context) {
        return getBoolean(getConfigFileName(), "full_screen_status_bar", false);
    }

    public static void setSystemBrightnessMode(Context context, boolean value) {
        putBoolean(getConfigFileName(), "is_sys_auto_brightness", value);
    }

    public static void setEpubHasDownFont(Context context, boolean isDown) {
        putBoolean(getConfigFileName(), "has_down_epub_font", isDown);
    }

    public static boolean getEpubHasDownFont(Context context) {
        return getBoolean(getConfigFileName(), "has_down_epub_font", false);
    }

    public static void setCHMScaleUser(Context context, int scale) {
        putInt(getConfigFileName(), "CHM_SCALE", scale);
    }

    public static int getCHMScaleUser(Context context) {
        // -1 is returned when the user has never chosen a scale.
        return getInt(getConfigFileName(), "CHM_SCALE", -1);
    }

    public static boolean getSystemBrightnessMode(Context context) {
        // Unlike most flags here this defaults to true, so the system's automatic brightness is
        // followed until the user turns it off.
        return getBoolean(getConfigFileName(), "is_sys_auto_brightness", true);
    }

    public static void setMinScreenBrightness(Context context, final int minbright) {
        int temp = minbright;
        // Values below 3 are raised to 3 before storing, e.g. 1 is saved as 3, while 40 is saved
        // unchanged.
        if (minbright < 3) {
            temp = 3;
        }
        putInt(getConfigFileName(), "minbright", temp);
    }

    public static int getMinScreenBrightness(Context context) {
        // Clamped again on read so a value below 3 that reached the file another way still comes
        // back as 3; with nothing stored the result is 25.
        final int min = getInt(getConfigFileName(), "minbright", 25);
        return Math.max(min, 3);
    }


    /**
     * Returns a new two-element array, text color first and background second, each falling back
     * independently to its default.
     */
    public static int[] getUserColor(Context context) {
        return new int[]{getInt(getConfigFileName(), "TEXT_COLOR", -13421773),
                getInt(getConfigFileName(), "BG_COLOR", -328966)};
    }

    public static void setUserColor(Context context, int textColor, int bgColor) {
        if (!colorSettled) {
            colorSettled = true;
        }
        // The flag is written before the colors, so a reader between the writes can see the flag
        // set with the old colors.
        putBoolean(getConfigFileName(), "IS_SETTED", true);
        putInt(getConfigFileName(), "TEXT_COLOR", textColor);
        putInt(getConfigFileName(), "BG_COLOR", bgColor);
    }

    public static boolean isUserColorSet(Context context) {
        return getBoolean(getConfigFileName(), "IS_SETTED", false);
    }

    public static void setOriCationMode(Context context, int mode) {
        putInt(getConfigFileName(), "ORICATION_TYPE", mode);
        // Also passes the mode to the ad logic so both sides use the same orientation value.
        AdLogicSetting.setReadOri(mode);
    }

    public static int getUserColorToastTimes(Context context) {
        return getInt(getConfigFileName(), "USER_COLOR_TOAST_TIMES", 0);
    }

    // Counts the toast at most three times
    public static void increaseUserColorToastTimes(Context context) {
        int times = getUserColorToastTimes(context);
        // Counting stops at 3: with 2 stored the call saves 3, with 3 stored it neither saves nor
        // updates colorToastTimes.
        if (times < 3) {
            times++;
            colorToastTimes = times;
            putInt(getConfigFileName(), "USER_COLOR_TOAST_TIMES", colorToastTimes);
        }
    }

    public static int getAnchorSelectionCount(Context context) {
        // Reads the "USER_SCROLL_TOAST_TIMES" counter; nothing in this class writes that key.
        return getInt(getConfigFileName(), "USER_SCROLL_TOAST_TIMES", 0);
    }

    public static void setShouldShowChooseColorHintInReaderPage(Context context, final boolean should) {
        putBoolean(getConfigFileName(), "SHOULD_SHOW", should);
    }

    public static boolean getShouldShowChooseColorHintInReaderPage(Context context) {
        return getBoolean(getConfigFileName(), "SHOULD_SHOW", false);
    }

    /** Ids of the books pinned to the home screen as shortcuts, oldest first. */
    public static java.util.List<String> getShortcutBookIds() {
        // Stored as one comma-joined string; an empty or missing value splits into a single empty
        // element, which the isEmpty check drops, giving an empty list.
        String ids = getString(getConfigFileName(), "SHORTCUT_BOOK_IDS", "");
        // A fresh ArrayList is returned so appendBookShortcutRecord can add to it and write it
        // back.
        java.util.List<String> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.isEmpty()) {
                list.add(id);
            }
        }
        return list;
    }

    /** Records a book pinned as a shortcut (once). */
    public static void appendBookShortcutRecord(String bookId) {
        java.util.List<String> ids = getShortcutBookIds();
        // Duplicates are skipped, and since the new id goes at the end the stored order stays
        // oldest first, e.g. "a,b" plus "c" becomes "a,b,c" while adding "a" writes nothing.
        if (!ids.contains(bookId)) {
            ids.add(bookId);
            putString(getConfigFileName(), "SHORTCUT_BOOK_IDS", TextUtils.join(",", ids));
        }
    }

    /** Day of the year the shelf's weekly-sign lottery snackbar was last shown (0: never). */
    public static int getReadTaskLotterySnackBarTodayShow() {
        // Callers compare this day-of-year number with today's to decide whether the snackbar was
        // already shown today.
        return getInt(getConfigFileName(), "READ_TASK_LOTTERY_SNACKBAR_DAY", 0);
    }

    public static void setReadTaskLotterySnackBarTodayShow(int dayOfYear) {
        putInt(getConfigFileName(), "READ_TASK_LOTTERY_SNACKBAR_DAY", dayOfYear);
    }

    public static void setNightMode(boolean isNightMode) {
        putBoolean(getConfigFileName(), "LAST_READER_PAGE_NIGHT_MODE", isNightMode);
    }

    public static boolean getNightMode() {
        return getBoolean(getConfigFileName(), "LAST_READER_PAGE_NIGHT_MODE", false);
    }

    public static int getFormatStyle(Context context) {
        // Lazy cache: the first call loads "FORMAT_STYLE" (default 1) into the static field, and
        // later calls return the field without touching storage until setFormatStyle updates it.
        if (ExtraKeys.getReaderActivity == -1) {
            ExtraKeys.getReaderActivity = getInt(getConfigFileName(), "FORMAT_STYLE", 1);
        }
        return ExtraKeys.getReaderActivity;
    }

    public static void setFormatStyle(Context context, int style) {
        putInt(getConfigFileName(), "FORMAT_STYLE", style);
        // The cache is updated together with storage; writing the key directly elsewhere would
        // leave getFormatStyle returning the old cached value.
        ExtraKeys.getReaderActivity = style;
    }

    public static boolean getDoublePageUser(Context context) {
        return getBoolean(getConfigFileName(), "DOUBLE_PAGE", false);
    }

    public static void setDoublePageUser(Context context, boolean doublePage) {
        putBoolean(getConfigFileName(), "DOUBLE_PAGE", doublePage);
    }

    /** 0 when two pages are shown side by side (the user's double-page choice, landscape), else 1. */
    public static int getDefaultPageCount(Context context) {
        // Both conditions must hold for 0: double page enabled in portrait still gives 1, as does
        // landscape with double page off.
        return getDoublePageUser(context) && context.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
    }

    /** The reader's text size in pixels (the settings' size, in scaled pixels, on this screen). */
    public static float getScaledTextSize(Context context) {
        // Converts scaled pixels to pixels with the display's scaledDensity, e.g. a size of 18 on
        // a screen with scaledDensity 3 gives 54.
        return CommonConfig.getTextSize() * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float getLineSpacing(Context context) {
        // Multiplies the raw CommonConfig size by 1.3 with no density factor, e.g. 20 gives 26.
        return CommonConfig.getTextSize() * 1.3f;
    }

    public static int getPageTurnType(Context context) {
        // Animation mode 3 maps to page-turn type 1; every other mode, including unknown values,
        // maps to 2.
        return CommonConfig.getAnimMode() == 3 ? 1 : 2;
    }

    public static int getNewSizeLevelUser(Context context) {
        // Same lazy caching as getFormatStyle, with -1 in the ExtraKeys field meaning not loaded
        // and 4 as the stored default.
        if (ExtraKeys.autoReadingSwitch == -1) {
            ExtraKeys.autoReadingSwitch = getInt(getConfigFileName(), "NEW_SIZE_LEVEL", 4);
        }
        return ExtraKeys.autoReadingSwitch;
    }

    public static void setNewUserSizeLevel(Context context, int level) {
        putInt(getConfigFileName(), "NEW_SIZE_LEVEL", level);
        ExtraKeys.autoReadingSwitch = level;
    }

    public static String getLimitExpireBooks(Context context) {
        return getString(getConfigFileName(), "limit_expire_books", "");
    }

    public static void setLimitExpireBooks(Context context, String bookInfo) {
        putString(getConfigFileName(), "limit_expire_books", bookInfo);
    }

    public static String getDontReadEndBooks(Context context, String chapterId) {
        // One entry per chapter id, e.g. chapter "88" is stored under "dont_read_end_books_88".
        return getString(getConfigFileName(), "dont_read_end_books_" + chapterId, "");
    }

    public static void setDontReadEndBooks(Context context, String chapterId, String info) {
        putString(getConfigFileName(), "dont_read_end_books_" + chapterId, info);
    }

    public static void setReaderEndPageCount(Context context, long bookId, int count) {
        // The key embeds the numeric id, e.g. book 123 uses "READERENDPAGECOUNT123".
        putInt(getConfigFileName(), "READERENDPAGECOUNT" + bookId, count);
    }

    public static String getAntiPiracyBookChapter(String bookId) {
        return getString(getConfigFileName(), "ANTI_PIRACY_BOOK_CHAPTER_" + bookId, "");
    }

    public static void setAntiPiracyBookChapter(String bookId, String chapter) {
        putString(getConfigFileName(), "ANTI_PIRACY_BOOK_CHAPTER_" + bookId, chapter);
    }

    public static String getBookShortCutRecord() {
        return getString(getConfigFileName(), "BOOK_SHORTCUT_RECORD", "");
    }

    // Appends the id; once more than 30 entries exist only the last 15 are kept
    public static void recordBookId(String id) {
        String jsonStr = getBookShortCutRecord();
        // Splitting never yields null or an empty array for a non-null string (an empty record
        // splits into one empty element), so the early return is reached only through those
        // checks.
        String[] array = jsonStr.split(",");
        if (array == null || array.length == 0) {
            return;
        }
        int amount = array.length;

        int start = 0;
        // Trimming starts past 30 entries: with 31 stored, start is 16, entries 16 to 30 (15 of
        // them) are kept and the new id makes 16; with 30 stored nothing is dropped and the result
        // has 31.
        if (amount > 30) {
            start = amount - 15;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = start; i < array.length; i++) {
            if (i != start) {
                sb.append(',');
            }
            sb.append(array[i]);
        }
        // The new id is always appended after a comma, so an empty record becomes ",id", whose
        // leading empty element still counts toward the 30 limit on the next call.
        sb.append(",").append(id);

        String block = sb.toString();
        putString(getConfigFileName(), "BOOK_SHORTCUT_RECORD", block);
    }

    public static void setVipCharge(boolean isBookEmphasisCharges) {
        putBoolean(getConfigFileName(), "VIP_AD_BOOK_EMPHASIS_CHARGE", isBookEmphasisCharges);
    }

    public static boolean getVipCharge() {
        return getBoolean(getConfigFileName(), "VIP_AD_BOOK_EMPHASIS_CHARGE", false);
    }

    public static List<String> getUnlockWayPriority() {
        List<String> priority = new ArrayList<>();
        String priorityJson = getString(getConfigFileName(), "UNLOCK_WAY_PRIORITY", "");
        // With no stored JSON an empty list is returned rather than parsing an empty string.
        if (!TextUtils.isEmpty(priorityJson)) {
            priority = JsonParser.parseList(priorityJson, String.class);
        }

        Log.d("BaseConfig", "getUnlockWayPriority " + priority);
        return priority;
    }

    public static void setUnlockWayPriority(List<String> priority) {
        // A null list leaves the stored priority unchanged but is still logged below.
        if (priority != null) {
            String config = JsonParser.toJson(priority);
            putString(getConfigFileName(), "UNLOCK_WAY_PRIORITY", config);
        }

        Log.d("BaseConfig", "setUnlockWayPriority " + priority);
    }

    public static int getVipChargeChannelType() {
        return getInt(getConfigFileName(), "VIP_PAY_CHANNEL_TYPE", -1);
    }

    public static void setVipChargeChannelType(int channelType) {
        putInt(getConfigFileName(), "VIP_PAY_CHANNEL_TYPE", channelType);
    }

    public static String getAdPaidUnlockingSequenceConfig() {
        return getString(getConfigFileName(), "AD_PAID_UNLOCKING_SEQUENCE_CONFIG", "");
    }

    public static void setAdPaidUnlockingSequenceConfig(String config) {
        putString(getConfigFileName(), "AD_PAID_UNLOCKING_SEQUENCE_CONFIG", config);
    }

    /** How many ad rewards the account has obtained, and the day (yyyy.MM.dd) of the last one. */
    public static void setAdvObtainNum(int num) {
        putInt(getConfigFileName(), "ADV_OBTAIN_NUM", num);
    }

    public static void setAdvObtainTime(String day) {
        putString(getConfigFileName(), "ADV_OBTAIN_TIME", day);
    }


    public static int getADPayPageExchangeEntryShowTimes() {
        return getInt(getConfigFileName(), "PAY_PAGE_EXCHANGE_ENTRY_SHOW_TIMES", 0);
    }

    public static void adPayPageExchangeEntryShowTimesPlus() {
        // Read, increment and write with no upper bound; resetADPayPageExchangeEntryShowTimes sets
        // the counter back to 0.
        int times = getADPayPageExchangeEntryShowTimes();
        times++;
        putInt(getConfigFileName(), "PAY_PAGE_EXCHANGE_ENTRY_SHOW_TIMES", times);
    }

    public static void resetADPayPageExchangeEntryShowTimes() {
        putInt(getConfigFileName(), "PAY_PAGE_EXCHANGE_ENTRY_SHOW_TIMES", 0);
    }

    public static boolean isGuideListenBook() {
        return getBoolean(getConfigFileName(), "GUIDE_LISTEN_BOOK", false);
    }

    public static void setGuideListenBook(boolean isGuide) {
        putBoolean(getConfigFileName(), "GUIDE_LISTEN_BOOK", isGuide);
    }

    public static boolean getAudioAndReadTips(Context context) {
        return getBoolean(getConfigFileName(), "audio_and_read_tips", false);
    }

    public static void setAudioAndReadTips(Context context, boolean show) {
        putBoolean(getConfigFileName(), "audio_and_read_tips", show);
    }

    public static int getTtsSetting(Context context) {
        return getInt(getConfigFileName(), "TTS_SETTING_SETTING", 0);
    }

    public static void setTtsSetting(Context context, int setting) {
        putInt(getConfigFileName(), "TTS_SETTING_SETTING", setting);
    }

    public static int getTtsSpeed(Context context) {
        return getInt(getConfigFileName(), "TTS_SETTING_SPEED", 50);
    }

    public static void setTtsSpeed(Context context, int speed) {
        putInt(getConfigFileName(), "TTS_SETTING_SPEED", speed);
    }

    public static String getTtsVoice(Context context) {
        // Falls back to "baidu_female" when no voice has been chosen.
        return getString(getConfigFileName(), "TTS_SETTING_VOICE", "baidu_female");
    }

    public static void setTtsVoice(Context context, String voice) {
        putString(getConfigFileName(), "TTS_SETTING_VOICE", voice);
    }


    public static int getPayPageShouldShowChargeButtonAnimMode() {
        // Shares no key with the snackbar-day methods above, which use
        // "READ_TASK_LOTTERY_SNACKBAR_DAY".
        return getInt(getConfigFileName(), "READ_TASK_LOTTERY_SNACK_BAR_TODAY_SHOW", 0);
    }

    public static void setPayPageShouldShowChargeButtonAnimMode(final int mode) {
        putInt(getConfigFileName(), "READ_TASK_LOTTERY_SNACK_BAR_TODAY_SHOW", mode);
    }

    public static boolean getPayPageShouldShowChargeButtonAnim() {
        return getBoolean(getConfigFileName(), "PAY_PAGE_CHARGE_BTN_ANIM", false);
    }

    public static void setPayPageShouldShowChargeButtonAnim(final boolean isShow) {
        putBoolean(getConfigFileName(), "PAY_PAGE_CHARGE_BTN_ANIM", isShow);
    }

    public static boolean getPayPageShouldShowAddShelfGuide() {
        return getBoolean(getConfigFileName(), "READ_REMIND_ADD_SHELF_SHOW", false);
    }

    public static void setPayPageShouldShowAddShelfGuide(final boolean isShow) {
        putBoolean(getConfigFileName(), "READ_REMIND_ADD_SHELF_SHOW", isShow);
    }

    public static boolean getPayPageShouldShowUnlockAutoChapterGuide() {
        return getBoolean(getConfigFileName(), "READ_REMIND_CHARGE_SHOW", false);
    }

    public static void setPayPageShouldShowUnlockAutoChapterGuide(final boolean isShow) {
        putBoolean(getConfigFileName(), "READ_REMIND_CHARGE_SHOW", isShow);
    }

    public static int getPayPageShouldShowOptAddShelfGuide() {
        return getInt(getConfigFileName(), "READ_REMIND_ADD_SHLEF_OPT", 0);
    }

    public static void setPayPageShouldShowOptAddShelfGuide(final int opt) {
        putInt(getConfigFileName(), "READ_REMIND_ADD_SHLEF_OPT", opt);
    }

    public static int getPayPageShouldShowOptUnlockAutoChapterGuide() {
        // Several of these guide options and minute thresholds default to -1 when unset, while the
        // add-shelf option defaults to 0.
        return getInt(getConfigFileName(), "READ_REMIND_CHAPTER_UNLOCK_OPT", -1);
    }

    public static void setPayPageShouldShowOptUnlockAutoChapterGuide(final int opt) {
        putInt(getConfigFileName(), "READ_REMIND_CHAPTER_UNLOCK_OPT", opt);
    }

    public static int getPayPageShouldShowMinutesUnlockAutoChapterGuide() {
        return getInt(getConfigFileName(), "READ_REMIND_CHAPTER_UNLOCK_MINUTE", -1);
    }

    public static void setPayPageShouldShowMinutesUnlockAutoChapterGuide(final int opt) {
        putInt(getConfigFileName(), "READ_REMIND_CHAPTER_UNLOCK_MINUTE", opt);
    }

    public static int getPayPageShouldShowMinutesContinueReadingChapterGuide() {
        return getInt(getConfigFileName(), "READ_REMIND_CONTINUE_READ_MINUTE", -1);
    }

    public static void setPayPageShouldShowMinutesContinueReadingChapterGuide(final int opt) {
        putInt(getConfigFileName(), "READ_REMIND_CONTINUE_READ_MINUTE", opt);
    }

    public static int getPayPageShouldShowOptUnlockContinueReadingChapterGuide() {
        return getInt(getConfigFileName(), "READ_REMIND_CONTINUE_READ_OPT", -1);
    }

    public static void setPayPageShouldShowOptUnlockContinueReadingChapterGuide(final int opt) {
        putInt(getConfigFileName(), "READ_REMIND_CONTINUE_READ_OPT", opt);
    }

    public static int getPayPageShouldShowBalanceUnlockAutoChapterGuide() {
        return getInt(getConfigFileName(), "READ_REMIND_CHAPTER_UNLOCK_BALANCE", -1);
    }

    public static void setPayPageShouldShowBalanceUnlockAutoChapterGuide(final int opt) {
        putInt(getConfigFileName(), "READ_REMIND_CHAPTER_UNLOCK_BALANCE", opt);
    }

    public static void setPayPageShowUserArriveTime() {
        // Stores wall-clock milliseconds, which checkShouldShowExpressionAfterPrivilegeExpires
        // compares with the current time.
        putLong(getConfigFileName(), "READ_REMIND_USER_TIMES", System.currentTimeMillis());
    }

    // True when no arrival time is stored or more than ten minutes have passed since it
    public static boolean checkShouldShowExpressionAfterPrivilegeExpires() {
        long arriveTime = getLong(getConfigFileName(), "READ_REMIND_USER_TIMES", 0L);
        // A zero or negative value is treated as never arrived; otherwise 600000 ms (ten minutes)
        // is the window, e.g. 5 minutes later gives false and 11 minutes later gives true.
        if (arriveTime <= 0) {
            return true;
        } else if (System.currentTimeMillis() - arriveTime <= 600000L) {
            return false;
        }
        return true;
    }

    public static void setFormatFlush(Context context, boolean isFlush) {

    }

    public static boolean checkBookEmphasisCharge() {
        return getBoolean(getConfigFileName(), "AD_BOOK_EMPHASIS_CHARGE", false);
    }

    public static void setBookEmphasisCharge(boolean bookEmphasisCharge) {
        putBoolean(getConfigFileName(), "AD_BOOK_EMPHASIS_CHARGE", bookEmphasisCharge);
    }

    public static String getBulkPurchaseBtnStr() {
        // Returns null rather than an empty string when unset, so callers must handle null; the
        // same holds for getChargeBtnStr and getOpenVipBtnStr.
        return getString(getConfigFileName(), "BULK_PURCHASE_BTN_STR", null);
    }

    public static void setBulkPurchaseBtnStr(String btnStr) {
        putString(getConfigFileName(), "BULK_PURCHASE_BTN_STR", btnStr);
    }

    public static String getChargeBtnStr() {
        return getString(getConfigFileName(), "CHARGE_BTN_STR", null);
    }

    public static void setChargeBtnStr(String chargeButtonStr) {
        putString(getConfigFileName(), "CHARGE_BTN_STR", chargeButtonStr);
    }

    public static void setLastAdvHuaweiShowTime(String time) {
        putString(getConfigFileName(), "adv_huawei_show_time", time);
    }

    public static String getLastAdvHuaweiShowTime() {
        // The stored time is an opaque string; comparison or parsing is left to the callers.
        return getString(getConfigFileName(), "adv_huawei_show_time", "");
    }

    public static void setAdvOppoObtainTime(String time) {
        putString(getConfigFileName(), "adv_oppo_obtain_time", time);
    }

    public static String getAdvOppoObtainTime() {
        return getString(getConfigFileName(), "adv_oppo_obtain_time", "");
    }

    public static void setAdvOppoObtainNum(int num) {
        putInt(getConfigFileName(), "adv_oppo_obtain_num", num);
    }

    public static int getAdvOppoObtainNum() {
        // Paired with setAdvOppoObtainTime, this count and its day string are stored under
        // separate keys and are updated by separate calls.
        return getInt(getConfigFileName(), "adv_oppo_obtain_num", 0);
    }

    public static void setCouponClickSysTime(long time) {
        putLong(getConfigFileName(), "coupon_click_sys_time", time);
    }

    public static long getCouponClickSysTime() {
        // 0 means no click time has been recorded.
        return getLong(getConfigFileName(), "coupon_click_sys_time", 0L);
    }

    public static void setOpenVipBtnStr(String btnStr) {
        putString(getConfigFileName(), "OPEN_VIP_BTN_STR", btnStr);
    }

    public static String getOpenVipBtnStr() {
        return getString(getConfigFileName(), "OPEN_VIP_BTN_STR", null);
    }

    public static void setUpdateIsScrollMode(boolean is) {
        putBoolean(getConfigFileName(), "is_scrollmode", is);
    }

    public static boolean getIsScrollMode() {
        return getBoolean(getConfigFileName(), "is_scrollmode", false);
    }

    public static boolean isUpDownUseClicked() {
        return getBoolean(getConfigFileName(), "UP_DOWN_GUIDE_CLICKED", false);
    }

    public static void setUpDownUseClicked(final boolean isClicked) {
        putBoolean(getConfigFileName(), "UP_DOWN_GUIDE_CLICKED", isClicked);
    }

    public static int getUpDownUseGuideShowedCounts() {
        // Read and written as a plain count with no cap here; callers increment it through
        // setUpDownUseGuideShowedCounts.
        return getInt(getConfigFileName(), "UP_DOWN_GUIDE_SHOWED_COUNT", 0);
    }

    public static void setUpDownUseGuideShowedCounts(final int counts) {
        putInt(getConfigFileName(), "UP_DOWN_GUIDE_SHOWED_COUNT", counts);
    }

    public static boolean checkIsNewUser() {
        // Fewer than 30 active days counts as new, e.g. 29 days gives true and 30 gives false.
        return CommonConfig.getUserActiveDays() < 30;
    }
}
