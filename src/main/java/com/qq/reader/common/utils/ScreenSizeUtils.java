/*
 * Reads the display's full height in pixels from the context's resources.
 */
package com.qq.reader.common.utils;

import android.content.Context;

public class ScreenSizeUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
