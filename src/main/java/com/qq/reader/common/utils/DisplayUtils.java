/*
 * Static helpers for screen size in pixels, multi-window detection, opening the soft keyboard and
 * converting between dp and px. Each takes the Context or Activity it needs and keeps no state.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Display相关工具类
 */
public class DisplayUtils {

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 为获取屏幕宽、高 
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics on the default display reports the area available to the app, which can
        // exclude system decorations, so the value may be smaller than the physical panel.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }


    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 为获取屏幕宽、高
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    /**
     * 兼容多屏
     */
    public static boolean isInMultiWindow(Activity activity) {
        // isInMultiWindowMode exists only from API 24, so older releases always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return activity.isInMultiWindowMode();
        } else {
            return false;
        }
    }

    /***
     * 兼容方式显示软键盘
     */
    public static boolean showSoftInput(View view, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Returns the manager's own result; a missing manager also yields false.
            return manager.showSoftInput(view, 0);
        } else {
            return false;
        }
    }



    public static int dpToPx(Context context,float dpValue)
    {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * density + 0.5f);
    }

    public static int pxToDp(Context context,float value)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 28px at density 2.75 gives 10.18 + 0.5, which casts to 10.
        return (int) (value / scale + 0.5f);
    }

}
