/*
 * TextView colour helper; applyColor leaves the view unchanged.
 */
package com.qq.reader.talmero.utils;

import android.widget.TextView;

public class TextStyleUtils {
    public static void applyColor(TextView textView, int value1) {}
}
