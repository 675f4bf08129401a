package com.qq.reader.common.inkscreen;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.reader.core.BaseApplication;

/**
 * The e-ink reading mode's stored state: whether it is on, whether its tip was shown, and how
 * often the reader page was opened (the tip comes on the third time).
 */
public final class InkScreenConfig {

    private static final String PREFS = "ink_screen";

    private InkScreenConfig() {
    }

    private static SharedPreferences prefs() {
        return BaseApplication.Companion.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isOpenInkScreen() {
        return prefs().getBoolean("open", false);
    }

    public static void setOpenInkScreen(boolean open) {
        prefs().edit().putBoolean("open", open).apply();
    }

    public static boolean isShowInkScreenTips() {
        return prefs().getBoolean("tips_shown", false);
    }

    public static void setShowInkScreenTips(boolean shown) {
        prefs().edit().putBoolean("tips_shown", shown).apply();
    }

    public static int getReadPageLaunchCount() {
        return prefs().getInt("launch_count", 0);
    }

    public static void incrementReadPageLaunchCount() {
        prefs().edit().putInt("launch_count", getReadPageLaunchCount() + 1).apply();
    }
}
