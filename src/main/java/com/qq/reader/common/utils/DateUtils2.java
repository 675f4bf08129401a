/*
 * Formats the current time and tests whether two instants fall on the same calendar day in a time
 * zone. Days are counted as whole 24-hour spans since the epoch, after shifting each instant by
 * the zone's offset at that instant.
 */
package com.qq.reader.common.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils2 {

    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance on its
     * first get().
     */
    public static final ThreadLocal<SimpleDateFormat> DATE_TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };
    public static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    public static String formatNow() {
        try {
            // Returns null instead of throwing if formatting fails.
            return DATE_TIME_FORMAT.get().format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isSameDayAsNow(long timeMillis0) {
        long timeMillis1 = System.currentTimeMillis();
        long diff = timeMillis0 - timeMillis1;
        // Instants 24 hours or more apart can never share a day, so the epoch-day work runs only
        // inside that window and the method returns false otherwise.
        boolean tmp = diff < DateUtils.DAY_IN_MILLIS && diff > -DateUtils.DAY_IN_MILLIS;
        if (tmp) {
            long days0 = getEpochDay(timeMillis0, TimeZone.getDefault());
            long days1 = getEpochDay(timeMillis1, TimeZone.getDefault());
            return days0 == days1;
        }
        return tmp;
    }

    public static boolean isSameDay(long timeMillis0, long timeMillis1, TimeZone timeZone) {
        long diff = timeMillis0 - timeMillis1;
        boolean tmp = diff < DateUtils.DAY_IN_MILLIS && diff > -DateUtils.DAY_IN_MILLIS;
        if (tmp) {
            long days0 = getEpochDay(timeMillis0, timeZone);
            long days1 = getEpochDay(timeMillis1, timeZone);
            return days0 == days1;
        }
        return tmp;
    }


    public static long getEpochDay(long timeMillis, TimeZone timeZone) {
        int offset = timeZone.getOffset(timeMillis);
        // The offset is added before dividing. For example, with a +8 hour offset (28,800,000 ms),
        // 57,600,000 ms becomes 86,400,000, which divides to day 1 instead of day 0.
        return (timeMillis + offset) / DateUtils.DAY_IN_MILLIS;
    }
}
