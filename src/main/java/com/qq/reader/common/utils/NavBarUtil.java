/*
 * Wraps SysDeviceUtils to report navigation bar presence and height, and sets the bar's icon style
 * from the night mode state.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

import com.qq.reader.core.utils.SysDeviceUtils;

/**
 * 系统导航栏：是否存在、高度与样式。
 */
public class NavBarUtil {

    public static boolean hasNavigationBar(Activity activity) {
        return SysDeviceUtils.hasNavigationBar(activity);
    }

    /** 导航栏高度（像素），没有导航栏时为 0 */
    public static int getNavigationBarHeight(Context context) {
        // Height is reported only when a bar is present, so callers can add it to layout offsets
        // without checking first.
        return SysDeviceUtils.hasNavigationBar(context) ? SysDeviceUtils.getNavigationBarHeight(context) : 0;
    }

    public static int getNavBarHeight(Context context) {
        return getNavigationBarHeight(context);
    }

    /** 阅读菜单弹出时显示导航栏并按夜间模式设置样式；show 为 false 时不改变 */
    public static void applyNavigationBar(Activity activity, Window window, boolean show) {
        if (!show || activity == null || window == null) {
            return;
        }
        // In night mode this passes iconLight true, which clears the light-navigation-bar flag so
        // the icons turn light.
        ScreenModeUtils.setNavigationBarLightMode(activity, NightModeUtils.isNightMode(activity));
    }
}
