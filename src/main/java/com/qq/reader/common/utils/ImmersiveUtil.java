/*
 * Reports reader full-screen state from the CommonConfig read-full-screen setting; the
 * context-taking overloads ignore their argument. Separately inspects an activity's window for
 * layout-fullscreen flags and a display cutout.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.qq.reader.core.utils.ActivityUtils2;

/**
 * 沉浸式阅读与刘海屏判断。
 */
public class ImmersiveUtil {

    /** 沉浸式（全屏）阅读已打开 */
    public static boolean isImmersiveEnabled() {
        return CommonConfig.getReadFullScreen();
    }

    public static boolean isImmersiveEnabled(Context context) {
        return isImmersiveEnabled();
    }

    public static boolean isImmersive(Context context) {
        return isImmersiveEnabled();
    }

    /** 阅读时显示状态栏（非全屏阅读） */
    public static boolean isStatusBarVisible() {
        // Always the opposite of isImmersiveEnabled.
        return !CommonConfig.getReadFullScreen();
    }

    /** 页面内容已延伸到状态栏下 */
    public static boolean isImmersion(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Only the LAYOUT_FULLSCREEN bit of the system UI visibility flags counts.
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        return (flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    /** 屏幕有刘海（显示挖孔），需页面已显示 */
    public static boolean hasNotch(Context context) {
        Activity activity = ActivityUtils2.getActivity(context);
        // The cutout API starts at Android 9 (P); older systems, or a context that resolves to no
        // activity, give false.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // Root insets stay null until the decor view is attached, so calling this before the page
        // is shown gives false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static boolean isNotchScreen(Activity activity) {
        // An Activity is a Context, so this follows exactly the same path as hasNotch.
        return hasNotch(activity);
    }
}
