/*
 * Small view helpers that work through platform services and shared static state. The keyboard
 * helpers call InputMethodManager and report whether it acted. isFastClick debounces taps through
 * the lock-guarded lastClickTime. The rest measure text, test for ASCII letters, find rank tag
 * drawables by resource name, and map the web user preference to a fixed id string.
 */
package com.qq.reader.common.utils;

import android.content.Context;
import android.graphics.Paint;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.qq.reader.search.export.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiHelper {

    /**
     * Time of the last accepted click in milliseconds; it starts at 0, so the first call always
     * counts as a new click.
     */
    public static long lastClickTime;

    public static class KeyboardUtils {
        public static boolean hideKeyboard(IBinder token, Context context) {
            boolean result = false;
            InputMethodManager inputMethodManager =
                    (InputMethodManager) context.getSystemService(
                            context.INPUT_METHOD_SERVICE);
            // Hides only when the manager exists and reports active; otherwise it returns false
            // without trying.
            if (inputMethodManager != null && inputMethodManager.isActive()) {
                result = inputMethodManager.hideSoftInputFromWindow(token, 0);
            }
            return result;
        }

        public static boolean showKeyboard(View view, Context context) {
            boolean result = false;
            InputMethodManager inputMethodManager =
                    (InputMethodManager) context.getSystemService(
                            context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // Returns false when the input method service is unavailable; otherwise it returns
                // whatever showSoftInput reports.
                result = inputMethodManager.showSoftInput(view, 0);
            }
            return result;
        }
    }

    public static float measureTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    public static boolean containsLetter(String text) {
        // Only ASCII letters match, so text made only of accented or Chinese characters returns
        // false. The pattern is compiled on every call.
        Pattern pattern = Pattern.compile("[a-zA-Z]");
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    public static int getRankTagResId(int index) {
        return getRankTagDrawable(index, false);
    }

    /**
     * Types 0, 1 and 2 map to rank_tag_0 through rank_tag_2, and anything above 2 maps to
     * rank_tag_other. primaryColor does not change the result, and a negative type builds a name
     * such as "rank_tag_-1".
     */
    public static int getRankTagDrawable(int type, boolean primaryColor) {
        if (type > 2) {
            return CommonUtility.getResIdByName("rank_tag_other",
                    R.drawable.class);
        } else {
            return CommonUtility.getResIdByName("rank_tag_" + type,
                    R.drawable.class);
        }
    }

    public static boolean isFastClick() {
        // A call within 500 ms of the last accepted click returns true and leaves lastClickTime
        // unchanged, so the window is measured from the last accepted click. Clicks at 0, 300 and
        // 600 ms give false, true and false, and a clock that moved backwards counts as a new
        // click.
        synchronized (UiHelper.class) {
            long time = System.currentTimeMillis();
            long timeDiff = time - lastClickTime;
            if (timeDiff > 0L && timeDiff < 500L) {
                return true;
            }
            lastClickTime = time;
            return false;
        }
    }

    public static String getWebUserLikeId() {
        int gSelect = CommonConfig.getWebUserLike();
        // Values 1 and 2 get their own ids; any other value, including 0, falls back to the third
        // id.
        switch (gSelect) {
            case 1:
                return "515873";
            case 2:
                return "515874";
        }
        return "515875";
    }
}
