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

    public static boolean isExitWhenReadOrListenBook() {
        return getBoolean(SP_NAME, KEY_EXIT_WHEN_READ, false);
    }

    public static void setExitWhenReadOrListenBook(boolean exit) {
        putBoolean(SP_NAME, KEY_EXIT_WHEN_READ, exit);
    }

    /**
     * 用户类型标记，逗号分隔存储
     */
    public static List<Integer> getTypes() {
        List<Integer> types = new ArrayList<>();
        String stored = getString(SP_NAME, KEY_TYPES, "");
        if (TextUtils.isEmpty(stored)) {
            return types;
        }
        for (String part : stored.split(",")) {
            try {
                types.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return types;
    }
}
