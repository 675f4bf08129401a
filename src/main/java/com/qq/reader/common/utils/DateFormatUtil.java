package com.qq.reader.common.utils;

// P3SKEL
public class DateFormatUtil {
    public Object formatToday;
    public Object formatToday(String string0) {
        return formatToday;
    }
}
