/*
 * Reads and writes bookshelf, recommendation, check-in and reading-time settings as static
 * wrappers over PreferenceHelper, with every entry kept in the "SETTING" store. Most keys are
 * global, but the sign-in and reward entries append a suffix to a caller-supplied user name, and
 * the server read-time entries prefix AppPaths.userKeyPrefix, so those values are per user.
 * Recommended-book XML and server read time are stored encrypted through CommonUtility and
 * decrypted on read. The two recommendation pull timestamps written by the set*PullDate methods
 * are what isRecentBookRecommend and isRecentVideoRecommend compare against.
 * getBookshelfLayoutType may write a new layout value before returning it.
 */
package app.config5;

import android.content.Context;
import android.text.TextUtils;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.core.utils.PreferenceHelper;
import com.tencent.mars.xlog.Log;

import java.util.Calendar;
import java.util.Date;

import qa.AppPaths;
import app.config6.SexSelectionPrefs;

public class BookshelfSettings extends PreferenceHelper {

    private static final String BOOKSHELF_INIT_BOOK = "bookshelf_init_book";
    private static final String BOOKSHELF_RECOMMEND_SWITCH = "bookshelf_recommend_switch";
    private static final String BOOKSHELF_ACTIVITY_SWITCH = "is_in_bookshelf";
    private static final String BOOKSHELF_RECOMMEND_BOOK_PULL_DATE = "BOOKSHELF_RECOMMEND_BOOK_PULL_DATE";
    private static final String BOOKSHELF_RECOMMEND_VIDEO_PULL_DATE = "BOOKSHELF_RECOMMEND_VIDEO_PULL_DATE";
    private static final String RECOMMEND_BOOK = "recommand_book";
    private static final String RECOMMEND_NEW_BOOK = "recommand_new_book";
    /**
     * These #-prefixed constants are suffixes added after a user name, so each user gets a
     * separate entry, e.g. user "abc" signs under "abc#signed".
     */
    private static final String SIGN_DRAWED = "#drawed";
    private static final String SIGN_DATE = "#signed";
    private static final String LAST_REWARD = "#lastReward";
    private static final String RECOMMEND_VIDEO_STR = "RECOMMEND_VIDEO_STR";
    /**
     * The ENCRYPT key holds the ciphertext of the read-time string, and the TIMER key holds the
     * wall-clock millis at which that string was last saved.
     */
    private static final String USER_SERVER_READ_TIME_ENCRYPT = "USER_SERVER_READ_TIME_V2_ENCRYPT";
    private static final String USER_SERVER_READ_TIME_TIMER = "USER_SERVER_READ_TIME_V2_TIMER";
    private static final String BOOKSHELF_CHECKIN_TIP_SHOW = "bookshelf_checkin_tip_show";
    private static final String BOOKSHELF_LAYOUT_TYPE = "bookshelf_layout_type";
    private static final String BOOKSHELF_MARKETING_SWITCH = "bookshelf_marketing_switch";
    private static final String HAS_FIXED_UNPUBLISH_BOOKS = "has_fixed_unpublish_books";
    private static final String BOOKSHELF_TYPE_CHOOSE_ACTION = "bookshelf_type_choose_action";
    private static final String BOOKSHELF_LIST_MARKETING = "bookshelf_list_marketing";
    private static final String BOOKSHELF_WELFARE_SWITCHER = "bookshelf_welfare_switcher";
    private static final String BOOK_INDEX_CLICK_ON_BOOKSHELF = "BOOK_INDEX_CLICK_ON_SHELF";
    private static final String AUTO_UPDATE_SHELF_CLOUD_DELAY = "TIME_OF_DELAY_AUTO_UPDATE_SHELF_CLOUD";

    /**
     * Returns 0 when no book id has ever been stored.
     */
    public static int getBookshelfInitBook() {
        return getInt("SETTING", BOOKSHELF_INIT_BOOK, 0);
    }

    public static void setBookshelfInitBook(int bookId) {
        putInt("SETTING", BOOKSHELF_INIT_BOOK, bookId);
    }

    /**
     * Takes the last character of the login user name. When the sex guide has been shown, that
     * character is one of 1, 3, 5 or 7, and the type choice is still "0", it stores 12851 before
     * reading. Example: for user "user5" the character is "5", so the method returns 12851.
     * Otherwise it returns the stored value, or 9011 when none is stored. An empty user name makes
     * substring(-1) throw StringIndexOutOfBoundsException.
     */
    public static int getBookshelfLayoutType() {
        String userName = CommonUtility.getLoginUserName();
        userName = userName.substring(userName.length() - 1);
        if (SexSelectionPrefs.isSexGuideShown && "1357".contains(userName) && getBookshelfTypeChooseAction().equals("0")) {
            setBookshelfLayoutType(12851);
        }
        return getInt("SETTING", BOOKSHELF_LAYOUT_TYPE, 9011);
    }

    public static void setBookshelfLayoutType(int layoutType) {
        putInt("SETTING", BOOKSHELF_LAYOUT_TYPE, layoutType);
    }

    public static boolean isBookshelfMarketingSwitch() {
        return getBoolean("SETTING", BOOKSHELF_MARKETING_SWITCH, true);
    }

    public static void setBookshelfMarketingSwitch(boolean enabled) {
        putBoolean("SETTING", BOOKSHELF_MARKETING_SWITCH, enabled);
    }

    /**
     * Stores the current wall-clock millis, which isRecentBookRecommend later compares against.
     */
    public static void setRecommendBookPullDate() {
        putLong("SETTING", BOOKSHELF_RECOMMEND_BOOK_PULL_DATE, System.currentTimeMillis());
    }

    public static void setRecommendVideoPullDate() {
        putLong("SETTING", BOOKSHELF_RECOMMEND_VIDEO_PULL_DATE, System.currentTimeMillis());
    }

    public static long getRecommendBookPullDate() {
        return getLong("SETTING", BOOKSHELF_RECOMMEND_BOOK_PULL_DATE, 0);
    }

    public static long getRecommendVideoPullDate() {
        return getLong("SETTING", BOOKSHELF_RECOMMEND_VIDEO_PULL_DATE, 0);
    }

    /**
     * Reads the encrypted value under the new key and decrypts it when it is non-empty. Otherwise
     * it migrates any plain value from the legacy RECOMMEND_BOOK key: it re-saves that value
     * encrypted under the new key, blanks the legacy key, and returns the plain text. When both
     * keys are empty the result is "".
     */
    public static String getRecommendNewBook() {
        String result = getString("SETTING", RECOMMEND_NEW_BOOK, "");
        if (!TextUtils.isEmpty(result)) {
            return CommonUtility.decrypt(result);
        }

        String spFileName = "";
        String tempBook = getString("SETTING", RECOMMEND_BOOK, spFileName);
        if (!TextUtils.isEmpty(tempBook)) {
            setRecommendNewBook(tempBook);
            putString("SETTING", RECOMMEND_BOOK, spFileName);
        }

        return tempBook;
    }

    /**
     * The value is stored encrypted, so it should be read back through getRecommendNewBook, which
     * decrypts it.
     */
    public static void setRecommendNewBook(String bookXmlResponse) {
        putString("SETTING", RECOMMEND_NEW_BOOK, CommonUtility.encrypt(bookXmlResponse));
    }

    public static boolean isBookshelfRecommendSwitch() {
        return getBoolean("SETTING", BOOKSHELF_RECOMMEND_SWITCH, true);
    }

    public static void setBookshelfRecommendSwitch(boolean enabled) {
        putBoolean("SETTING", BOOKSHELF_RECOMMEND_SWITCH, enabled);
    }

    public static String getRecommendVideoStr() {
        return getString("SETTING", RECOMMEND_VIDEO_STR, "");
    }

    public static void setRecommendVideoStr(String value) {
        putString("SETTING", RECOMMEND_VIDEO_STR, value);
    }

    /**
     * Calendar field 6 is DAY_OF_YEAR, so a sign stores 1 to 366 for the current day. Clearing
     * stores -1, which no day of the year can equal.
     */
    public static void setSignedDay(Context context, boolean flag, String userName) {
        if (flag) {
            int dayOfYear = Calendar.getInstance().get(6);
            putInt("SETTING", userName + SIGN_DATE, dayOfYear);
            return;
        }
        putInt("SETTING", userName + SIGN_DATE, -1);
    }

    public static void setDrawed(Context context, boolean flag, String userName) {
        putBoolean("SETTING", userName + SIGN_DRAWED, flag);
    }

    /**
     * First reads the flag as a boolean. A ClassCastException from that read falls back to reading
     * an int, where only 1 counts as true. Any other exception, including one thrown by the
     * fallback read inside the inner catch, reaches the outer catch, is logged, and yields false.
     */
    public static boolean isDrawed(Context context, String userName) {
        try {
            try {
                return getBoolean("SETTING", userName + SIGN_DRAWED, false);
            } catch (ClassCastException e) {
                // older versions stored this flag as an int
                Log.printErrStackTrace("UserConfig", e, null, null);
                int boolValue = getInt("SETTING", userName + SIGN_DRAWED, 0);
                if (1 == boolValue) {
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            Log.printErrStackTrace("UserConfig", e, null, null);
            return false;
        }
    }

    public static String getLastReward(Context context, String userName) {
        return getString("SETTING", userName + LAST_REWARD, "");
    }

    public static void setLastReward(Context context, String amount, String userName) {
        putString("SETTING", userName + LAST_REWARD, amount);
    }

    public static String getUserServerReadTime(Context context) {
        // Decrypts the stored value only when it is non-empty, so "" is returned when nothing has
        // been saved for the current user prefix.
        String userServerTime = getString("SETTING", AppPaths.userKeyPrefix + USER_SERVER_READ_TIME_ENCRYPT, "");
        if (!TextUtils.isEmpty(userServerTime)) {
            return CommonUtility.decrypt(userServerTime);
        }
        return "";
    }

    /**
     * Writes the ciphertext and the save time together, so the no-argument getUserServerReadTime
     * tells when this string was last updated.
     */
    public static void setUserServerReadTime(String timeStr) {
        String encryptStr = CommonUtility.encrypt(timeStr);
        putString("SETTING", AppPaths.userKeyPrefix + USER_SERVER_READ_TIME_ENCRYPT, encryptStr);
        putLong("SETTING", AppPaths.userKeyPrefix + USER_SERVER_READ_TIME_TIMER, System.currentTimeMillis());
    }

    /**
     * Returns 0 when the current user prefix has never saved a read time.
     */
    public static long getUserServerReadTime() {
        return getLong("SETTING", AppPaths.userKeyPrefix + USER_SERVER_READ_TIME_TIMER, 0);
    }

    public static void setCommited(Context context, boolean flag, String userName) {
        putBoolean("SETTING", userName + "#commited", flag);
    }

    public static boolean isCommited(Context context, String userName) {
        return getBoolean("SETTING", userName + "#commited", false);
    }

    public static void setFillBtnShowed(Context context, boolean flag, String userName) {
        putBoolean("SETTING", userName + "#showedfillbtn", flag);
    }

    public static boolean isModeSet(Context context, String userName) {
        return getBoolean("SETTING", userName + "#mode", false);
    }

    public static int getRequestDay(Context context, String userName) {
        return getInt("SETTING", userName + "#requestday", 0);
    }

    public static void setRequestDay(Context context, int day, String userName) {
        putInt("SETTING", userName + "#requestday", day);
    }

    /**
     * The key joins the user name and the day number, e.g. user "abc" and day 42 read "abc#42".
     * The result is 0 when that key is unset.
     */
    public static long getValueForTime(Context context, String userName, long day) {
        return getLong("SETTING", userName + "#" + day, 0);
    }

    public static void setBookshelfCheckinTipShow(boolean flag) {
        putBoolean("SETTING", BOOKSHELF_CHECKIN_TIP_SHOW, flag);
    }

    public static String getBookshelfTypeChooseAction() {
        return getString("SETTING", BOOKSHELF_TYPE_CHOOSE_ACTION, "0");
    }

    public static void setBookshelfTypeChooseAction(String value) {
        putString("SETTING", BOOKSHELF_TYPE_CHOOSE_ACTION, value);
    }

    public static String getBookshelfListMarketing() {
        return getString("SETTING", BOOKSHELF_LIST_MARKETING, "");
    }

    public static void setBookshelfListMarketing(String value) {
        putString("SETTING", BOOKSHELF_LIST_MARKETING, value);
    }

    public static boolean hasFixedUnpublishBooks() {
        return getBoolean("SETTING", HAS_FIXED_UNPUBLISH_BOOKS, false);
    }

    public static void setHasFixedUnpublishBooks(boolean hasFixed) {
        putBoolean("SETTING", HAS_FIXED_UNPUBLISH_BOOKS, hasFixed);
    }

    public static boolean isInBookshelf() {
        return getBoolean("SETTING", BOOKSHELF_ACTIVITY_SWITCH, false);
    }

    public static void setInBookshelf(boolean isInBookshelf) {
        putBoolean("SETTING", BOOKSHELF_ACTIVITY_SWITCH, isInBookshelf);
    }

    /**
     * Returns true only when a pull time is stored (greater than 0), DateUtil.dayFormat renders
     * both times as the same day, and newtime is at most 3,600,000 ms (one hour) after the stored
     * time. Example: a pull at 23:30 and a check at 00:10 the next day are 40 minutes apart, but
     * the days differ, so the result is false. A newtime earlier than the stored time gives a
     * negative difference, which passes the hour test. A formatting exception yields false.
     */
    public static boolean isRecentBookRecommend(long newtime) {
        boolean sameDay;
        long lastTime = getRecommendBookPullDate();
        if (lastTime > 0) {
            try {
                Date nowDate = new Date(newtime);
                String nowTime = DateUtil.dayFormat.format(nowDate);
                Date lastDate = new Date(lastTime);
                String lastStr = DateUtil.dayFormat.format(lastDate);
                sameDay = nowTime.equals(lastStr);
            } catch (Exception e) {
                Log.d("ShelfRecommendCard", "parse date err " + e.getMessage());
                sameDay = false;
            }
        } else {
            sameDay = false;
        }

        // 是否为同一天的一小时之内？
        return newtime - lastTime <= 3600000 && sameDay;
    }

    /**
     * Follows the same same-day and within-one-hour rule as isRecentBookRecommend, but uses the
     * video pull timestamp.
     */
    public static boolean isRecentVideoRecommend(long newtime) {
        boolean sameDay;
        long lastTime = getRecommendVideoPullDate();
        if (lastTime > 0) {
            try {
                Date nowDate = new Date(newtime);
                String nowTime = DateUtil.dayFormat.format(nowDate);
                Date lastDate = new Date(lastTime);
                String lastStr = DateUtil.dayFormat.format(lastDate);
                sameDay = nowTime.equals(lastStr);
            } catch (Exception e) {
                Log.d("ShelfRecommendCard", "parse date err " + e.getMessage());
                sameDay = false;
            }
        } else {
            sameDay = false;
        }
        return newtime - lastTime <= 3600000 && sameDay;
    }

    public static String getBookIndexClickOnShelf() {
        return getString("SETTING", BOOK_INDEX_CLICK_ON_BOOKSHELF, "");
    }

    /**
     * A position of 0 or below clears the record. Any other position appends a comma and the
     * number, so clicks on 3 and then 5 after a clear give ",3,5" with a leading comma.
     */
    public static void setBookIndexClickOnShelf(int pos) {
        if (pos <= 0) {
            putString("SETTING", BOOK_INDEX_CLICK_ON_BOOKSHELF, "");
        } else {
            String clicked = getBookIndexClickOnShelf();
            putString("SETTING", BOOK_INDEX_CLICK_ON_BOOKSHELF, clicked + "," + pos);
        }
    }

    /**
     * Defaults to -1 when unset, which keeps "never stored" distinct from a stored value of 0.
     */
    public static long getAutoUpdateShelfCloudDelay(Context context) {
        return getLong("SETTING", AUTO_UPDATE_SHELF_CLOUD_DELAY, -1L);
    }

    public static void setAutoUpdateShelfCloudDelay(Context context, long currTime) {
        putLong("SETTING", AUTO_UPDATE_SHELF_CLOUD_DELAY, currTime);
    }

    public static boolean isBookshelfWelfareSwitch() {
        return getBoolean("SETTING", BOOKSHELF_WELFARE_SWITCHER, true);
    }

    public static void setBookshelfWelfareSwitch(boolean bookshelfWelfareSwitch) {
        putBoolean("SETTING", BOOKSHELF_WELFARE_SWITCHER, bookshelfWelfareSwitch);
    }

    /** 书架顶部的通知栏（有通知文字时显示） */
    public static boolean isFloatBarEnabled() {
        return getBoolean("SETTING", "bookshelf_float_bar_enabled", true);
    }

    public static String getNoticeText() {
        return getString("SETTING", "bookshelf_notice_text", "");
    }

    /** 空书架时的推荐引导头部 */
    public static boolean shouldShowGuideHeader() {
        return getBoolean("SETTING", "bookshelf_guide_header", true);
    }

    /** 书架云同步开关 */
    public static boolean isCloudSyncOn() {
        return getBoolean("SETTING", "bookshelf_cloud_sync_on", true);
    }
}
