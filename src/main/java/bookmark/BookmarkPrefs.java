/*
 * Stores reading-state flags, timings and the last read book in the BOOKMARK_PREFS preferences
 * through the inherited PreferenceHelper accessors. Each getter falls back to false, an empty
 * string or 0 when its key was never written. User types are kept as one comma-separated string
 * and parsed back into integers on every read.
 */
package bookmark;

import android.text.TextUtils;

import com.qq.reader.core.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读相关的本地记录：App 是否在阅读/听书时退到后台，用户类型标记
 */
public class BookmarkPrefs extends PreferenceHelper {
    private static final String SP_NAME = "BOOKMARK_PREFS";
    private static final String KEY_EXIT_WHEN_READ = "exit_when_read_or_listen";
    private static final String KEY_TYPES = "user_types";
    private static final String KEY_LAST_BOOK = "last_book_key";
    private static final String KEY_LAST_MARK = "last_mark_json";
    private static final String KEY_LAST_ACTION = "last_action_time";
    private static final String KEY_STAY_TIME = "stay_time_when_read_or_listen";
    private static final String KEY_DIRECT_OPENED = "direct_opened";

    public static boolean isExitWhenReadOrListenBook() {
        return getBoolean(SP_NAME, KEY_EXIT_WHEN_READ, false);
    }

    public static void setExitWhenReadOrListenBook(boolean exit) {
        putBoolean(SP_NAME, KEY_EXIT_WHEN_READ, exit);
    }

    /** 最近一次读/听到的书：书架 id（在线书为书号，本地书为路径）与书签 JSON */
    public static void setLastReadMark(String bookKey, String markJson) {
        // The key and the JSON are stored under separate keys and read back through getLastBookKey
        // and getLastMarkJson.
        putString(SP_NAME, KEY_LAST_BOOK, bookKey);
        putString(SP_NAME, KEY_LAST_MARK, markJson);
    }

    public static String getLastBookKey() {
        return getString(SP_NAME, KEY_LAST_BOOK, "");
    }

    public static String getLastMarkJson() {
        return getString(SP_NAME, KEY_LAST_MARK, "");
    }

    /** 最近一次读/听的时间（毫秒） */
    public static long getLastActionTime() {
        return getLong(SP_NAME, KEY_LAST_ACTION, 0L);
    }

    public static void setLastActionTime(long time) {
        putLong(SP_NAME, KEY_LAST_ACTION, time);
    }

    /** 最近一次听书停留的时长（毫秒） */
    public static long getStayTimeWhenReadOrListenBook() {
        return getLong(SP_NAME, KEY_STAY_TIME, 0L);
    }

    public static void setStayTimeWhenReadOrListenBook(long duration) {
        putLong(SP_NAME, KEY_STAY_TIME, duration);
    }

    /** 启动时已直接打开过上次的书 */
    public static void setDirectOpened(boolean opened) {
        putBoolean(SP_NAME, KEY_DIRECT_OPENED, opened);
    }

    /**
     * 用户类型标记，逗号分隔存储
     */
    public static List<Integer> getTypes() {
        List<Integer> types = new ArrayList<>();
        String stored = getString(SP_NAME, KEY_TYPES, "");
        // When nothing is stored, the method returns an empty list rather than null.
        if (TextUtils.isEmpty(stored)) {
            return types;
        }
        // Parts that are not integers are skipped instead of failing the whole read, so "3, x,5"
        // yields [3, 5]; trim allows spaces around the commas.
        for (String part : stored.split(",")) {
            try {
                types.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return types;
    }
}
