/*
 * Sorts the screen into phone, medium and large modes and styles the status bar, navigation bar,
 * dialogs and padding to match. initScreenMode fills the shared static fields, and
 * isScreenModeChanged and isScreenSizeChanged refresh them. The cached is* queries and sidePadding
 * read screenMode, so initScreenMode has to run before they mean anything. The style setters
 * mostly end in setSystemUiFlag, which edits one bit of the decor view's system UI visibility, or
 * in window flags and colors. The many alias methods forward to one of these.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;

/**
 * 屏幕形态适配（手机 / 中屏 / 大屏、分屏）与状态栏、导航栏样式。
 * <p>
 * screenMode：0 手机，1 中等宽度（最小宽度 480dp 起），2 大屏（最小宽度 600dp 起）；windowMode：0 全屏窗口，1 分屏。
 * 状态栏参数 dark 为 true 表示深色背景、浅色图标。
 */
public class ScreenModeUtils {

    public static final int SCREEN_MODE_PHONE = 0;
    public static final int SCREEN_MODE_MEDIUM = 1;
    public static final int SCREEN_MODE_LARGE = 2;

    /** 系统导航方式（与系统 navigation_mode 一致）：手势导航；以及隐藏导航栏的沉浸模式 */
    public static final int NAV_MODE_GESTURE = 2;
    public static final int NAV_MODE_IMMERSIVE = 3;

    /** 未指定导航栏颜色时使用的颜色 */
    public static final int DEFAULT_NAV_BAR_COLOR = Color.WHITE;
    /** 半屏页面用一个假的底栏占位时的颜色 */
    public static final int fakeBottomBarColor = 0xFFF7F7F7;

    /**
     * Cached mode, PHONE until initScreenMode runs; isLargeScreen(), isMediumScreen() and
     * sidePadding() read it rather than the live configuration.
     */
    public static int screenMode = SCREEN_MODE_PHONE;
    /**
     * 1 while the page is in split screen, set by applyWindowMode.
     */
    public static int windowMode = 0;
    public static int navigationBarHeight = 0;

    /**
     * -1 means no width has been recorded yet, so the first isScreenSizeChanged call reports no
     * change.
     */
    private static int lastScreenWidthDp = -1;

    private static Context app() {
        return BaseApplication.getInstance();
    }

    private static int modeOf(Configuration configuration) {
        // Uses the smallest width, which does not change on rotation: 533dp gives MEDIUM, 600dp
        // LARGE, 411dp PHONE.
        int sw = configuration.smallestScreenWidthDp;
        if (sw >= 600) {
            return SCREEN_MODE_LARGE;
        }
        if (sw >= 480) {
            return SCREEN_MODE_MEDIUM;
        }
        return SCREEN_MODE_PHONE;
    }

    private static int dp(float value) {
        // Rounds to the nearest pixel: 1dp at density 1.5 is 1.5 + 0.5 = 2.0, so 2px.
        return (int) (value * app().getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---------------- 屏幕形态 ----------------

    /** 应用启动时读取当前屏幕形态 */
    public static void initScreenMode() {
        Configuration configuration = app().getResources().getConfiguration();
        screenMode = modeOf(configuration);
        // Records the current width as the baseline for isScreenSizeChanged.
        lastScreenWidthDp = configuration.screenWidthDp;
        // Copied once here; later changes to AppConstant.navigationBarHeight do not show up in
        // this field.
        navigationBarHeight = AppConstant.navigationBarHeight;
    }

    /** 重新读取屏幕形态，与上次不同时返回 true */
    public static boolean isScreenModeChanged() {
        int mode = modeOf(app().getResources().getConfiguration());
        // Updates the cache as it compares, so a second call after one change returns false.
        if (mode != screenMode) {
            screenMode = mode;
            return true;
        }
        return false;
    }

    /** 可用宽度与上次读取时不同（旋转、分屏、折叠屏展开）时返回 true */
    public static boolean isScreenSizeChanged() {
        int width = app().getResources().getConfiguration().screenWidthDp;
        // Each call records the new width, so only the first call after a change sees it; width
        // 360 then 640 returns true once, then false.
        boolean changed = lastScreenWidthDp != -1 && width != lastScreenWidthDp;
        lastScreenWidthDp = width;
        return changed;
    }

    public static boolean isLargeScreen() {
        return screenMode == SCREEN_MODE_LARGE;
    }

    public static boolean isLargeScreen(Context context) {
        // Reads the given context's configuration live instead of the cached screenMode.
        return modeOf(context.getResources().getConfiguration()) == SCREEN_MODE_LARGE;
    }

    public static boolean isLargeScreenMode() {
        return isLargeScreen();
    }

    public static boolean isMediumScreen() {
        return screenMode == SCREEN_MODE_MEDIUM;
    }

    public static boolean isScreenModeActive() {
        // Any mode other than PHONE, so medium and large both count.
        return screenMode != SCREEN_MODE_PHONE;
    }

    public static boolean needAdaptScreenMode() {
        return isScreenModeActive();
    }

    /** 当前可用宽度至少 600dp（大屏或横屏宽屏） */
    public static boolean isWideScreen() {
        return isWideScreen(app());
    }

    public static boolean isWideScreen(Context context) {
        // Uses the current width, not the smallest, so a phone rotated to 640dp wide counts as
        // wide while modeOf still says PHONE.
        return context.getResources().getConfiguration().screenWidthDp >= 600;
    }

    public static boolean isWideLayout(Context context) {
        return isWideScreen(context);
    }

    public static boolean isMultiColumnMode(Context context) {
        return isWideScreen(context);
    }

    public static boolean isPhoneLayout(Activity activity) {
        return !isWideScreen(activity);
    }

    /** 窄屏时横向滚动内容铺满宽度，宽屏时按内容宽度 */
    public static boolean shouldFillViewport(Context context) {
        return !isWideScreen(context);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** 0 竖屏，1 横屏 */
    public static int getScreenOrientation(Configuration configuration) {
        // Example: landscape gives 1; portrait and undefined give 0.
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    public static boolean isTablet() {
        // Same 600dp threshold as LARGE mode, read live from the application configuration.
        return app().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreenDevice() {
        return isTablet();
    }

    public static boolean isLargeTablet() {
        return app().getResources().getConfiguration().smallestScreenWidthDp >= 720;
    }

    /** 带铰链传感器的折叠屏 */
    public static boolean isFoldable() {
        // The hinge-angle sensor feature exists only from API 30, so older versions short-circuit
        // to false before the package manager is queried.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && app().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    public static boolean isScreenModeSupported() {
        return isTablet() || isFoldable();
    }

    public static boolean isScreenAdaptEnabled() {
        return isScreenModeSupported();
    }

    /** 平板、折叠屏允许横竖屏切换，手机固定竖屏 */
    public static boolean isRotationSupported() {
        return isScreenModeSupported();
    }

    /** 红袖渠道的大屏设备 */
    public static boolean isHxPad(Context context) {
        // ChannelChecker.isHongxiu() and a live LARGE configuration must both hold.
        return ChannelChecker.isHongxiu() && isLargeScreen(context);
    }

    /** 底栏需要单独抬高的机型；本构建没有这样的机型 */
    public static String getSpecialModel() {
        return "";
    }

    public static boolean hasPhysicalMenuKey() {
        // True only on devices with a hardware menu key.
        return ViewConfiguration.get(app()).hasPermanentMenuKey();
    }

    // ---------------- 夜间与沉浸 ----------------

    public static boolean isNightMode(Context context) {
        return NightModeUtils.isNightMode(context);
    }

    /** 系统处于深色主题 */
    public static boolean isDarkTheme(Context context) {
        // Reads the given context's uiMode, so a configuration the page overrides counts, unlike
        // NightModeUtils.isSystemNightMode.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** 阅读页全屏（沉浸）阅读 */
    public static boolean isImmersiveMode() {
        // Comes from the reader's full-screen setting in CommonConfig, not from the window's
        // current flags.
        return CommonConfig.getReadFullScreen();
    }

    public static boolean isImmerseMode() {
        return isImmersiveMode();
    }

    /** 系统支持全屏沉浸（隐藏系统栏） */
    public static boolean isFullScreenModeSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** 手势导航时内容需要让出底部手势区 */
    public static boolean isBottomInsetEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    // ---------------- 状态栏 ----------------

    private static void setSystemUiFlag(Window window, int flag, boolean on) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int visibility = decor.getSystemUiVisibility();
        // Read-modify-write keeps every other visibility flag; on ORs the bit in, off clears only
        // that bit.
        decor.setSystemUiVisibility(on ? (visibility | flag) : (visibility & ~flag));
    }

    /** dark 为 true：深色状态栏（浅色图标）；false：浅色状态栏（深色图标） */
    public static void applyStatusBarMode(Activity activity, boolean dark) {
        // The light-status-bar flag exists from API 23, so older versions keep their current look.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // dark clears the light flag so the icons turn light; false sets it for dark icons.
        setSystemUiFlag(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, !dark);
    }

    public static void setStatusBarMode(Activity activity, boolean dark) {
        applyStatusBarMode(activity, dark);
    }

    public static void setStatusBarStyle(Activity activity, boolean dark) {
        applyStatusBarMode(activity, dark);
    }

    public static void applyStatusBarStyle(Activity activity, boolean dark) {
        applyStatusBarMode(activity, dark);
    }

    public static void setDarkStatusBar(Activity activity, boolean dark) {
        applyStatusBarMode(activity, dark);
    }

    /** iconLight 为 true 时状态栏图标为浅色 */
    public static void setStatusBarLightMode(Activity activity, boolean iconLight) {
        // Passes iconLight straight through as dark, since light icons are what a dark bar uses.
        applyStatusBarMode(activity, iconLight);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The window must draw system bar backgrounds for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** 显示或隐藏状态栏 */
    public static void setStatusBarHidden(Activity activity, boolean hidden) {
        if (activity == null) {
            return;
        }
        if (hidden) {
            // FLAG_FULLSCREEN hides the status bar; clearing it shows the bar again.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void applyStatusBar(Activity activity, boolean visible) {
        setStatusBarHidden(activity, !visible);
    }

    public static void applyFullScreen(Window window, boolean fullScreen) {
        if (window == null) {
            return;
        }
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** 内容延伸到透明状态栏下 */
    public static void setImmersive(Activity activity, boolean immersive) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // Layout-fullscreen lets content draw under the status bar and layout-stable keeps insets
        // steady; turning immersion off clears both but leaves the status bar color as it was.
        setSystemUiFlag(window, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, immersive);
        if (immersive) {
            setStatusBarColor(activity, Color.TRANSPARENT);
        }
    }

    public static void applyImmersive(Activity activity) {
        setImmersive(activity, true);
    }

    /** 页面跟随夜间模式设置状态栏和导航栏 */
    public static void setNightMode(Activity activity, boolean night) {
        // Night gives a dark status bar and light navigation icons; day gives light bars with dark
        // icons.
        applyStatusBarMode(activity, night);
        setNavigationBarLightMode(activity, night);
    }

    public static void setScreenMode(Activity activity, boolean night) {
        setNightMode(activity, night);
    }

    /** 按屏幕形态设置页面：0 为普通页面样式 */
    public static void setScreenMode(Activity activity, int mode) {
        // The style follows the activity's night state.
        setNightMode(activity, NightModeUtils.isNightMode(activity));
    }

    public static void setupScreenMode(Activity activity) {
        setNightMode(activity, NightModeUtils.isNightMode(activity));
    }

    /** 阅读页全屏时系统栏颜色跟随阅读主题 */
    public static void setScreenBarColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
        setNavigationBarColor(activity, color);
    }

    /** style 为 1 时系统栏图标用浅色，其他为深色 */
    public static void setScreenBarStyle(Activity activity, int style) {
        // Style 1 sets a dark status bar and light navigation icons together; any other value,
        // such as 0 or 2, sets the opposite.
        applyStatusBarMode(activity, style == 1);
        setNavigationBarLightMode(activity, style == 1);
    }

    public static void setSystemBarColor(Activity activity, int colorResId) {
        // colorResId must be a color resource; getColor throws Resources.NotFoundException for an
        // unknown id.
        int color = activity.getResources().getColor(colorResId);
        setStatusBarColor(activity, color);
        setNavigationBarColor(activity, color);
    }

    // ---------------- 导航栏 ----------------

    public static void setNavigationBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        setNavigationBarColor(activity.getWindow(), color);
    }

    public static void setNavigationBarColor(Window window, int color) {
        if (window == null) {
            return;
        }
        // Same system-bar-background flag as setStatusBarColor, needed for the color to show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
    }

    /** 给菜单里的导航栏占位视图着色 */
    public static void setNavigationBarColor(View navigationView, int color) {
        if (navigationView != null) {
            // Only colors the placeholder view; the window's navigation bar is untouched.
            navigationView.setBackgroundColor(color);
        }
    }

    /** iconLight 为 true 时导航栏图标为浅色 */
    public static void setNavigationBarLightMode(Activity activity, boolean iconLight) {
        // The light-navigation-bar flag exists from API 26, so older versions are left unchanged.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        setSystemUiFlag(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, !iconLight);
    }

    /** lightBar 为 true 时导航栏为浅色（深色图标） */
    public static void setLightNavigationBar(Activity activity, boolean lightBar) {
        // Inverts the meaning: a light bar needs dark icons, so iconLight is !lightBar.
        setNavigationBarLightMode(activity, !lightBar);
    }

    /** 导航栏按夜间模式着色 */
    public static void applyNavigationBar(Activity activity) {
        if (activity == null) {
            return;
        }
        boolean night = NightModeUtils.isNightMode(activity);
        // Night gives a black bar with light icons; day gives DEFAULT_NAV_BAR_COLOR with dark
        // icons.
        setNavigationBarColor(activity, night ? Color.BLACK : DEFAULT_NAV_BAR_COLOR);
        setNavigationBarLightMode(activity, night);
    }

    public static void applyNavigationBarStyle(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // Reads only the app switch, unlike applyNavigationBar, which also counts the page's night
        // configuration through NightModeUtils.
        setSystemUiFlag(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, !CommonConfig.isNightMode);
    }

    /**
     * 导航栏颜色与图标：statusStyle、navigationStyle 为 1 表示深色背景浅色图标；extra 保留为 0。
     */
    public static void setNavigationStyle(Activity activity, int statusStyle, int navigationStyle, int extra) {
        applyStatusBarMode(activity, statusStyle == 1);
        setNavigationBarLightMode(activity, navigationStyle == 1);
    }

    public static void setNavigationColor(Dialog dialog, int color) {
        if (dialog != null) {
            // Colors the dialog's own window navigation bar, not the activity's.
            setNavigationBarColor(dialog.getWindow(), color);
        }
    }

    public static void applyScreenColor(Dialog dialog, int color) {
        setNavigationColor(dialog, color);
    }

    // ---------------- 窗口与对话框 ----------------

    /** 分屏时记录窗口形态，对话框窗口宽度随页面 */
    public static void applyWindowMode(Activity activity, Window window) {
        if (activity == null || window == null) {
            return;
        }
        // isInMultiWindowMode exists from API 24; earlier versions always record 0.
        windowMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode() ? 1 : 0;
        // The width fills the parent while the window keeps the height it already has.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, window.getAttributes().height);
    }

    /** 对话框铺满屏幕；flags 为附加的窗口 flag */
    public static void setDialogFullScreen(Window window, int flags) {
        if (window == null) {
            return;
        }
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 0 means no extra flags, so addFlags is skipped.
        if (flags != 0) {
            window.addFlags(flags);
        }
    }

    /**
     * 阅读页上弹出的窗口沿用阅读页的屏幕常亮：页面常亮时窗口和内容也常亮。
     * time 为 -1 时跟随页面，否则为常亮分钟数（大于 0 时常亮）。
     */
    public static void createScreenProtectPopupStatic(Activity activity, Window window, int time, View content) {
        if (window == null) {
            return;
        }
        boolean keepOn;
        if (time == -1) {
            // -1 copies the page's own keep-screen-on flag; a null activity counts as off.
            keepOn = activity != null && (activity.getWindow().getAttributes().flags
                    & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
        } else {
            // Example: 5 keeps the screen on, 0 does not.
            keepOn = time > 0;
        }
        if (keepOn) {
            // The window flag is only ever added, never cleared, while the content view's keep-on
            // is set both ways.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (content != null) {
            content.setKeepScreenOn(keepOn);
        }
    }

    // ---------------- 视图适配 ----------------

    /** 大屏时内容两侧留白的宽度 */
    private static int sidePadding() {
        if (screenMode == SCREEN_MODE_LARGE) {
            // Example: at density 2, large mode pads 96px and medium mode 48px; phone mode pads 0.
            return dp(48);
        }
        if (screenMode == SCREEN_MODE_MEDIUM) {
            return dp(24);
        }
        return 0;
    }

    /** sides：1 左，2 右，3 左右 */
    public static void adaptPadding(int sides, View view) {
        if (view == null) {
            return;
        }
        int side = sidePadding();
        // sides is a bit mask: 1 sets left, 2 sets right, 3 both. A side that is set takes the
        // mode padding, even 0 in phone mode; the other side keeps its current padding.
        int left = (sides & 1) != 0 ? side : view.getPaddingLeft();
        int right = (sides & 2) != 0 ? side : view.getPaddingRight();
        view.setPadding(left, view.getPaddingTop(), right, view.getPaddingBottom());
    }

    public static void adaptPadding(View view) {
        adaptPadding(3, view);
    }

    public static void applyScreenPadding(int sides, View view) {
        adaptPadding(sides, view);
    }

    public static void adaptViews(View... views) {
        for (View view : views) {
            // Each view gets both side paddings; null entries are skipped inside adaptPadding.
            adaptPadding(3, view);
        }
    }

    public static void adaptToScreenMode(View view) {
        adaptPadding(3, view);
    }

    public static void fitScreenMode(View view) {
        adaptPadding(3, view);
    }

    public static void suitLayout(View view) {
        adaptPadding(3, view);
    }

    public static void applyScreenMode(View view) {
        adaptPadding(3, view);
    }

    /** 阅读详情页按阅读主题设置状态栏：mode 为 1 时深色 */
    public static void applyScreenMode(FragmentActivity activity, int mode) {
        // Only the status bar changes here; mode 1 is dark, other values light.
        applyStatusBarMode(activity, mode == 1);
    }

    public static void adaptListView(View listView) {
        adaptPadding(3, listView);
        // Lets list items scroll through the side padding instead of being clipped at it.
        if (listView instanceof ViewGroup) {
            ((ViewGroup) listView).setClipToPadding(false);
        }
    }

    /** 大屏时横幅按内容宽度居中，不铺满 */
    public static void adaptBanner(View banner) {
        // Padding on both sides narrows the banner on medium and large screens.
        adaptPadding(3, banner);
    }

    /** 阅读页顶部对话框：迷你模式下不留白 */
    public static void setupDialogScreenMode(android.app.Dialog dialog, boolean miniMode) {
        // A null dialog or window leaves rootView null, which both branches handle.
        View rootView = dialog == null || dialog.getWindow() == null ? null : dialog.getWindow().getDecorView();
        if (miniMode) {
            if (rootView != null) {
                // Mini mode clears only the side padding and keeps top and bottom.
                rootView.setPadding(0, rootView.getPaddingTop(), 0, rootView.getPaddingBottom());
            }
        } else {
            // Otherwise both sides take the screen-mode padding.
            adaptPadding(3, rootView);
        }
    }
}
