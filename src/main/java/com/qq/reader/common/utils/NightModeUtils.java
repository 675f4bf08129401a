/*
 * Keeps the app's own night switch in CommonConfig.isNightMode and answers night-mode questions
 * from it, from the page's configuration, or from the system. Setters write the in-memory flag,
 * and the Activity and system-change paths also save it through CommonConfig.setNightMode.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatDelegate;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.DarkModeUtils;

/**
 * 夜间模式：应用自己的夜间开关（CommonConfig.isNightMode），各界面按它换色（应用没有夜间资源）。
 */
public class NightModeUtils {

    /** 应用夜间开关 */
    public static boolean isNightMode() {
        return CommonConfig.isNightMode;
    }

    /** 应用夜间开关打开，或该界面的资源处于夜间配置 */
    public static boolean isNightMode(Context context) {
        // The app switch is checked first; DarkModeUtils is asked only when the switch is off, and
        // a null context then gives false.
        return CommonConfig.isNightMode || (context != null && DarkModeUtils.isNightMode(context));
    }

    public static boolean isDarkStyle(Context context) {
        return isNightMode(context);
    }

    /** 状态栏是否用深色（夜间为深色） */
    public static boolean getStatusBarMode(Activity activity) {
        return isNightMode(activity);
    }

    /** 系统本身处于深色模式 */
    public static boolean isSystemNightMode() {
        // Reads Resources.getSystem(), so it reflects the device setting, not a configuration that
        // a page or the app has overridden.
        return (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** 应用已明确指定夜间模式（界面资源按夜间配置取值，无需再手动换色） */
    public static boolean isNightModeOverridden() {
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
    }

    /** 切换应用夜间开关（不经 AppCompat 重建各界面，阅读页自己换色） */
    public static void applyNightMode(boolean night) {
        // Changes only the in-memory flag; nothing is saved here, unlike the Activity overload.
        CommonConfig.isNightMode = night;
    }

    /** 在页面上切换夜间模式，并保存设置 */
    public static void applyNightMode(Activity activity, boolean night) {
        applyNightMode(night);
        CommonConfig.setNightMode(activity, night);
    }

    /** 系统深色模式变化：应用跟随系统时（未明确指定过）随之切换并保存 */
    public static void onSystemNightModeChanged(boolean systemNight) {
        // With any explicit AppCompat night mode the system change is ignored and the app switch
        // stays as it is.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            CommonConfig.isNightMode = systemNight;
            CommonConfig.setNightMode(BaseApplication.getInstance(), systemNight);
        }
    }
}
