package com.tencent.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for Tencent's util library {@code TimeFormatterUtils} (not served by any public
 * registry): a time in milliseconds written in a date pattern.
 */
public class TimeFormatterUtils {
    public static String getFormatTime(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
