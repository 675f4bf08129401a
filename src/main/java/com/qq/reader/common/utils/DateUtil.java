/*
 * Formats the current time or millisecond timestamps in the device's default time zone with
 * Locale.CHINA patterns, parses date strings back to milliseconds, and turns second counts into
 * clock-style durations. Each call builds a new SimpleDateFormat through the private format
 * helper. Several public methods are only aliases that forward to getDateString or formatTime. The
 * public dayFormat field is a single shared instance kept for day-level comparison.
 */
package com.qq.reader.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间的格式化与解析（本地时区）。
 */
public class DateUtil {

    /** 按天比较用的格式，如 "20240131" */
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    /**
     * Minute precision with no seconds; formatTime and its two aliases use it.
     */
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

    /**
     * Builds a new formatter on every call, so callers share no formatter state; the pattern is
     * applied in the default time zone.
     */
    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 当前日期按 pattern 格式化；pattern 为空时为数字日期 "yyyyMMdd"（可按数字比较先后）。
     */
    public static String getDateString(String pattern) {
        // A null or empty pattern falls back to "yyyyMMdd", such as "20240131", whose strings sort
        // in the same order as the dates.
        return format(TextUtils.isEmpty(pattern) ? "yyyyMMdd" : pattern, System.currentTimeMillis());
    }

    /**
     * Same result as getDateString.
     */
    public static String getCurrentDate(String pattern) {
        return getDateString(pattern);
    }

    public static String getFormattedDate(String pattern) {
        return getDateString(pattern);
    }

    /** 毫秒时间转日期，如 "2024-01-31" */
    public static String formatDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** 毫秒时间转日期和时刻，如 "2024-01-31 08:05" */
    public static String formatTime(long time) {
        return format(DATE_TIME, time);
    }

    /**
     * Same result as formatTime.
     */
    public static String formatReadTime(long time) {
        return formatTime(time);
    }

    /**
     * This public overload takes only a long, so it does not clash with the private format(String,
     * long).
     */
    public static String format(long time) {
        return formatTime(time);
    }

    /** 秒数转时长，不足一小时为 "mm:ss"，否则 "H:mm:ss"；如 95 得到 "01:35" */
    public static String formatDuration(long seconds) {
        // Negative input is clamped, so -5 gives "00:00".
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 3725 seconds gives h = 1, m = 2, s = 5, which formats as "1:02:05".
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** 解析 "yyyy-MM-dd HH:mm:ss"（或只有日期）为毫秒时间；不能解析时返回 0 */
    public static long parseTime(String text) {
        // Null or empty text returns 0 without parsing.
        if (TextUtils.isEmpty(text)) {
            return 0L;
        }
        // Only the trimmed length chooses the pattern: more than 10 characters needs seconds, so
        // "2024-01-31 08:05" fails and yields 0.
        String pattern = text.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }
}
