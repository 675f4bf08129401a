package com.qq.reader.talmero.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qq.reader.common.utils.CommonConfig;

/**
 * The reader page's screen settings: its own brightness for day and night (or the system's),
 * keeping the screen on, the orientation, and the look of the status and navigation bars.
 * Brightness values run from 0 to 255; -1 means the system brightness.
 */
public final class ReaderScreenUtil {

    private ReaderScreenUtil() {
    }

    /** The brightness kept for day or night reading, or -1 when the system's is followed. */
    public static int getScreenBrightness(Context context, boolean night) {
        if (CommonConfig.iSFollowSysBrightness()) {
            return -1;
        }
        return night ? CommonConfig.brightnessOfNight : CommonConfig.brightnessOfDay;
    }

    /** Sets the brightness of the mode in use and applies it to the reader window. */
    public static void setBrightness(Activity activity, int brightness) {
        if (CommonConfig.isNightMode) {
            CommonConfig.brightnessOfNight = brightness;
        } else {
            CommonConfig.brightnessOfDay = brightness;
        }
        CommonConfig.setFollowSysBrightness(false);
        applyWindowBrightness(activity.getWindow(), brightness);
    }

    /** Puts the kept brightness of the mode in use (or the system's) on the reader window. */
    public static void applyBrightness(Activity activity) {
        applyWindowBrightness(activity.getWindow(), getScreenBrightness(activity, CommonConfig.isNightMode));
    }

    public static void setWindowBrightness(Window window, boolean night) {
        applyWindowBrightness(window, getScreenBrightness(window.getContext(), night));
    }

    public static void setNightBrightness(Activity activity, boolean night) {
        applyWindowBrightness(activity.getWindow(), getScreenBrightness(activity, night));
    }

    /** Puts the brightness the settings name on the reader window: the system's while it is followed, else the reader's own. */
    public static void setAutoBrightness(Activity activity) {
        setAutoBrightness(activity.getWindow(), CommonConfig.iSFollowSysBrightness());
    }

    public static void setAutoBrightness(Window window, boolean auto) {
        CommonConfig.setFollowSysBrightness(auto);
        applyWindowBrightness(window, auto ? -1 : getScreenBrightness(window.getContext(), CommonConfig.isNightMode));
    }

    /** Mode 1 follows the system brightness; any other mode uses the reader's own. */
    public static void setBrightnessMode(Activity activity, int mode) {
        setAutoBrightness(activity.getWindow(), mode == 1);
    }

    private static void applyWindowBrightness(Window window, int brightness) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness < 0
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.max(1, brightness) / 255f;
        window.setAttributes(lp);
    }

    public static void setKeepScreenOn(Window window, boolean on) {
        if (window == null) {
            return;
        }
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** The screen stays on while reading when the screen-protect time is "always" (-1). */
    public static void applyKeepScreenOn(Activity activity) {
        setKeepScreenOn(activity.getWindow(), CommonConfig.getScreenProtectTime() == -1);
    }

    /** Full-screen reading hides the status and navigation bars. */
    public static boolean isImmersive() {
        return CommonConfig.getReadFullScreen();
    }

    /** 0 portrait, 1 landscape: the orientation the device is held in. */
    public static int getOrientation() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    /** The reader follows the sensor between portrait and landscape. */
    public static void applyOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /** Brightness, screen-on and orientation together, as the settings have them. */
    public static void applyScreenSettings(Activity activity) {
        applyBrightness(activity);
        applyKeepScreenOn(activity);
        applyOrientation(activity);
        refreshScreenStyle(activity);
    }

    /** The status bar shows or hides with full-screen reading. */
    public static void updateStatusBar(Activity activity, boolean readerShown) {
        Window window = activity.getWindow();
        if (readerShown && isImmersive()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void updateNavigationBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (isImmersive()) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Bars in the theme's background colour, with dark icons on light themes. */
    public static void refreshScreenStyle(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(ReaderThemeUtils.getScreenBarColor(activity));
        window.setNavigationBarColor(ReaderThemeUtils.getNavigationBarColor(activity));
        setLightStatusBar(activity, ReaderThemeUtils.isLightTheme());
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** The navigation bar's height; in landscape its landscape height. */
    public static int getNavigationBarHeight(Context context, boolean landscape) {
        Resources res = context.getResources();
        int id = res.getIdentifier(landscape ? "navigation_bar_height_landscape" : "navigation_bar_height",
                "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** How much of the window's bottom the navigation bar covers now. */
    public static int getVisibleNavigationBarHeight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        return Math.max(0, decor.getHeight() - visible.bottom);
    }

    /** The reader page is drawn hardware-accelerated on every API level the app runs on. */
    public static boolean shouldUseHardwareAcceleration() {
        return true;
    }

    /** In full-screen reading the menu waits for the bars to come back before it opens. */
    public static boolean needsDelayedMenu() {
        return isImmersive();
    }
}
