/*
 * Applies or removes a grayscale layer paint on a view to show night mode, and reads the system
 * night flag. setNightModeOnMainThread is the entry point that makes sure the view is only touched
 * on the main thread.
 */
package com.qq.reader.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/*
 * 黑夜模式相关工具类
 */
public class DarkModeUtils {

    public static void setNightModeSafe(View view, boolean isNight) {
        boolean dead = !ActivityUtils2.isActivityAlive(view.getContext());
        if (dead) return;
        setNightModeFilter(view, isNight);
    }

    public static void setNightModeFilter(View view, boolean isNight) {
        try {
            // Day mode swaps in a plain Paint and leaves the layer type unchanged. Night mode uses
            // a hardware layer whose color matrix has saturation 0, so the view draws in
            // grayscale.
            if (!isNight) {
                view.setLayerPaint(new Paint());
            } else {
                //  夜间模式下滤色调整
                Paint paint = new Paint();
                ColorMatrix cm1 = new ColorMatrix();
                cm1.setSaturation(0);
                paint.setColorFilter(new ColorMatrixColorFilter(cm1));
                view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
        } catch (Exception e) {
            Log.i("DarkModeUtils", " set color saturation err");
        }
    }

    public static void setNightModeOnMainThread(final View view, boolean isNight) {
        if (view == null) return;

        // Posted work goes through setNightModeSafe, because the activity may have ended before
        // the main thread runs it.
        if (Looper.getMainLooper() != Looper.myLooper()) {  // 如果不在主线程，就发送到主线程
            new Handler(Looper.getMainLooper()).post(() -> setNightModeSafe(view, isNight));
        } else {
            setNightModeFilter(view, isNight);
        }
    }

    // 判断黑夜模式
    public static boolean isNightMode(Context context) {
        // Masking uiMode to its night bits keeps other mode flags out of the comparison.
        int currentMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return currentMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
