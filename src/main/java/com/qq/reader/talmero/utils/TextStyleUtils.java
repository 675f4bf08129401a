package com.qq.reader.talmero.utils;

import android.widget.TextView;

// P3SKEL
public class TextStyleUtils {
    public static void applyColor(TextView textView, int value1) {}
}
