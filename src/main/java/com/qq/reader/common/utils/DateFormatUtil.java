package com.qq.reader.common.utils;

public class DateFormatUtil {
    public String formatToday;
    public static String formatToday(String string0) {
        return null;
    }
}
