package com.qq.reader.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {
    /** Today's date, year month day joined by the separator: "2024-01-31" for "-". */
    public static String formatToday(String separator) {
        String sep = "".equals(separator) ? "" : "'" + separator + "'";
        return new SimpleDateFormat("yyyy" + sep + "MM" + sep + "dd", Locale.CHINA).format(new Date());
    }
}
