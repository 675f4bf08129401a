/*
 * Turns counts and timestamps into short display strings. The count formatters round to one
 * decimal in units of 10000 by adding half of the last dropped digit's place before integer
 * division. The elapsed-time formatters measure the gap from now and show the largest nonzero
 * unit. formatDateString accepts either epoch milliseconds or a "yyyy-MM-dd HH:mm:ss" string and
 * hands the parsed time to formatElapsedTime. Unit suffixes come from string resources, except in
 * formatCountChinese, which appends literal text.
 */
package com.qq.reader.common.utils;

import android.text.TextUtils;

import com.qq.reader.appcommon.R;
import com.tencent.mars.xlog.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TextFormatter {

    /**
     * Negative values give an empty string. Commas go in every three digits from the right: for
     * 1234567, the loop inserts at index 4 and then 1, giving "1,234,567", while 999 stays "999".
     */
    public static String formatThousands(long value) {
        if (value < 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder(
                String.valueOf(value));
        int i = builder.length();
        while (i > 3) {
            i = i - 3;
            builder.insert(i, ',');
        }
        return builder.toString();
    }

    /**
     * Below 10000, the count prints as is with the x0 suffix, and negative counts also take this
     * branch. Up to 999999, it prints in units of 10000 with one decimal rounded at the thousands:
     * 12600 + 500 = 13100 gives "1.3". From 1000000 on, it rounds to whole units: 1234567 gives
     * 123.
     */
    public static String formatCountWithUnit(int count) {
        StringBuilder stringBuilder = new StringBuilder();
        if (count < 10000) {
            stringBuilder.append(count);
            stringBuilder.append(CommonUtility
                    .getStringById(R.string.x0));
        } else if (count >= 10000 && count < 1000000) {
            stringBuilder.append((count + 500) / 10000);
            stringBuilder.append(".");
            stringBuilder.append((count + 500) % 10000 / 1000);
            stringBuilder.append(CommonUtility
                    .getStringById(R.string.s0));
        } else {
            stringBuilder.append((count + 5000) / 10000);
            stringBuilder.append(CommonUtility
                    .getStringById(R.string.s0));
        }
        return stringBuilder.toString();
    }

    /**
     * Same arithmetic as formatCountWithUnit, with literal suffixes. 56789 + 500 = 57289 gives 5
     * and then 7, so the result is "5.7" followed by the wan-characters suffix; 9999 stays a plain
     * count.
     */
    public static String formatCountChinese(int count) {
        StringBuilder stringBuilder = new StringBuilder();
        if (count < 10000) {
            stringBuilder.append(count);
            stringBuilder.append("字");
        } else if (count >= 10000 && count < 1000000) {
            stringBuilder.append((count + 500) / 10000);
            stringBuilder.append(".");
            stringBuilder.append((count + 500) % 10000 / 1000);
            stringBuilder.append("万字");
        } else {
            stringBuilder.append((count + 5000) / 10000);
            stringBuilder.append("万字");
        }
        return stringBuilder.toString();
    }

    /**
     * The gap is taken in whole seconds. days and hours are total counts, while minutes is the
     * minute within the current hour. Days are checked first, so 3 h 20 min ago shows 3 hours and
     * 45 min ago shows 45 minutes. Under a minute, or any future time, falls through to the H
     * string.
     */
    public static String formatElapsedTime(long time) {
        StringBuilder sb = new StringBuilder();
        final long now = Calendar.getInstance().getTimeInMillis();
        long diff = (now - time) / 1000L;
        final long days = diff / 86400L;
        final long hours = diff / 3600;
        final long minutes = diff / 60 % 60;

        if (days > 0) {
            return sb.append(days).append(CommonUtility
                    .getStringById(R.string.x)).toString();
        } else if (hours > 0) {
            return sb.append(hours).append(CommonUtility
                    .getStringById(R.string.G)).toString();
        } else if (minutes > 0) {
            return sb.append(minutes).append(CommonUtility
                    .getStringById(R.string.N)).toString();
        } else {
            return sb.append(CommonUtility
                    .getStringById(R.string.H)).toString();
        }
    }

    /**
     * Digits-only input is read as epoch milliseconds, and anything else must match the pattern. A
     * parse failure, including a digit string too long for a long, is logged and returns null.
     */
    public static String formatDateString(String dateString) {
        long millis;
        if (TextUtils.isDigitsOnly(dateString)) {
            try {
                millis = Long.valueOf(dateString);
            } catch (Exception e) {
                Log.printErrStackTrace("ConvertUtil", e, null, null);
                e.printStackTrace();
                return null;
            }
        } else {
            // A new SimpleDateFormat is made on each call, since instances are not thread-safe.
            // The time zone is the device default, and the CHINA locale fixes the digits and
            // separators.
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                            java.util.Locale.CHINA);
            try {
                millis = simpleDateFormat.parse(dateString).getTime();
            } catch (ParseException e) {
                Log.printErrStackTrace("ConvertUtil", e, null, null);
                e.printStackTrace();
                return null;
            }
        }
        return formatElapsedTime(millis);
    }

    public static String formatPublishAge(long millis) {
        // The thresholds are 3, 7, 15 and 30 days in milliseconds; 10 days ago picks E and 40 days
        // picks O. A future time returns an empty string.
        long diff = System.currentTimeMillis() - millis;
        return diff < 0L ? ""
                : diff < 259200000L
                ? CommonUtility.getStringById(R.string.u0)
                : diff < 604800000L
                        ? CommonUtility.getStringById(R.string.j0)
                        : diff < 1296000000L
                                ? CommonUtility.getStringById(R.string.E)
                                : diff < 2592000000L
                                        ? CommonUtility.getStringById(
                                                R.string.I)
                                        : CommonUtility.getStringById(
                                                R.string.O);
    }

    /**
     * Zero or below prints "0" and values under 10000 print plainly. Under 1000000 it prints units
     * of 10000 with one decimal, dropped when it is 0: 10400 gives "1" and 15600 gives "1.6". The
     * 99995000 cutoff makes any value that would round to 10000 units move up to the next unit:
     * 99995000 + 5000000 gives 1 and then decimal 0, so the result is "1" with M.
     */
    public static String formatCompactNumber(long count) {
        StringBuilder stringBuilder = new StringBuilder();
        if (count <= 0) {
            stringBuilder.append(0);
        } else if (count < 10000) {
            stringBuilder.append(count);
        } else if (count < 1000000) {
            long t = count + 500;
            stringBuilder.append(t / 10000);
            t %= 10000;
            t = t / 1000;
            if (t != 0) {
                stringBuilder.append(".");
                stringBuilder.append(t);
            }
            stringBuilder.append(CommonUtility
                    .getStringById(R.string.t0));
        } else if (count < 99995000) {
            // The count is below 99995000 here, so the int cast cannot overflow; 1234567 + 5000 =
            // 1239567 divided by 10000 gives 123.
            stringBuilder.append((int) (count + 5000) / 10000);
            stringBuilder.append(CommonUtility
                    .getStringById(R.string.t0));
        } else {
            long t = count + 5000000;
            stringBuilder.append(t / 100000000);
            t %= 100000000;
            t = t / 10000000;
            if (t != 0) {
                stringBuilder.append(".");
                stringBuilder.append(t);
            }
            stringBuilder.append(CommonUtility
                    .getStringById(R.string.M));
        }
        return stringBuilder.toString();
    }

    /**
     * Its branches match formatCompactNumber exactly, so both return the same text for every
     * input, and a change to one needs the same change in the other.
     */
    public static String formatCompactCount(long count) {
        StringBuilder stringBuilder = new StringBuilder();
        if (count <= 0) {
            stringBuilder.append(0);
        } else if (count < 10000) {
            stringBuilder.append(count);
        } else if (count < 1000000) {
            long t = count + 500;
            stringBuilder.append(t / 10000);
            t %= 10000;
            t = t / 1000;
            if (t != 0) {
                stringBuilder.append(".");
                stringBuilder.append(t);
            }
            stringBuilder.append(CommonUtility
                    .getStringById(R.string.t0));
        } else if (count < 99995000) {
            stringBuilder.append((int) (count + 5000) / 10000);
            stringBuilder.append(CommonUtility
                    .getStringById(R.string.t0));
        } else {
            long t = count + 5000000;
            stringBuilder.append(t / 100000000);
            t %= 100000000;
            t = t / 10000000;
            if (t != 0) {
                stringBuilder.append(".");
                stringBuilder.append(t);
            }
            stringBuilder.append(CommonUtility
                    .getStringById(R.string.M));
        }
        return stringBuilder.toString();
    }
}
