/*
 * Measures screen and navigation bar geometry for an activity. getVisibleHeight subtracts
 * getNavigationBarHeight from the full display height given by getRealHeight. The bar height is
 * non-zero only when the system dimen for the current orientation exists and two checks both
 * report a bar. hasNavigationBar compares real display metrics with app metrics, and
 * isNavigationBarVisible compares the real screen size with the content width or the visible
 * window frame.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

public class ScreenUtils {

    // 判断底部导航是否展示
    public static boolean hasNavigationBar(Activity activity) {
        // Any shortfall in either dimension counts. For example, real 1080x2340 against app
        // 1080x2208 returns true, while equal metrics return false.
        Display display = activity.getWindowManager().getDefaultDisplay();
        // 获取手机屏幕实际高宽
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        // 获取应用实际的高宽
        DisplayMetrics displayMetrics1 = new DisplayMetrics();
        display.getMetrics(displayMetrics1);
        int heightPixels1 = displayMetrics1.heightPixels;
        int widthPixels1 = displayMetrics1.widthPixels;
        // 判断手机屏幕实际高宽和应用实际的高宽是否一致
        if (widthPixels - widthPixels1 > 0 || heightPixels - heightPixels1 > 0) {
            // 此处表述显示了底部虚拟按键
            return true;
        }
        return false;
    }

    // 获取底部虚拟按键实际的高度
    public static int getNavigationBarHeight(Activity activity) {
        // Landscape reads the landscape dimen name. getIdentifier returns 0 when that name is
        // absent, and the check below turns 0 into a bar height of 0.
        boolean isPortrait = isPortrait(activity);
        Resources resources = activity.getResources();
        // 获取 R.dimen类中对应的字段name的值，类型为int
        int identifier = resources.getIdentifier(
                isPortrait ? "navigation_bar_height" : "navigation_bar_height_landscape",
                "dimen",
                "android");

        // 显示了底部虚拟按键时返回其实际的像素高度，反之返回0
        return identifier > 0 && hasNavigationBar(activity) && isNavigationBarVisible(
                activity) ? resources.getDimensionPixelSize(identifier) : 0;
    }

    public static int getRealHeight(Activity activity) {
        // A null activity yields 0 instead of throwing. getRealMetrics measures the whole display,
        // including any system bars.
        if (activity == null) {
            return 0;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static int getRealWidth(Activity activity) {
        // Same as getRealHeight, but returns the full display width, and 0 for a null activity.
        if (activity == null) {
            return 0;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    // 判断虚拟导航是否展示
    public static boolean isNavigationBarVisible(Activity activity) {
        // Landscape reports a bar when the content view is narrower than the real screen width.
        // Portrait reports one when the visible window frame ends above the real screen bottom.
        // Before layout the content view width is 0, so a landscape call made that early returns
        // true.
        Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        View decorView = activity.getWindow().getDecorView();
        final int orientation = activity.getResources().getConfiguration().orientation;
        boolean isNavNeedShow = false;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            View contentView = decorView.findViewById(android.R.id.content);
            isNavNeedShow = point.x != contentView.getWidth();
        } else {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            isNavNeedShow = rect.bottom != point.y;
        }
        return isNavNeedShow;
    }

    public static int getVisibleHeight(Activity activity) {
        // For example, a real height of 2340 with a 132 px bar gives 2208; with no bar detected,
        // the full 2340 is returned.
        int height = getRealHeight(activity);
        int navBarHeight = getNavigationBarHeight(activity);
        return height - navBarHeight;
    }

    // 返回当前屏幕是否为竖屏
    public static boolean isPortrait(Context context) {
        // Any orientation other than portrait, including undefined, returns false, the same as
        // landscape.
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
