/*
 * Turns timestamps and counts into short display strings built from the module's resource strings.
 * formatRelativeDate compares calendar days, in SimpleDateFormat's default time zone, against
 * today. formatCount scales large numbers into units of ten thousand or one hundred million with
 * one rounded decimal.
 */
package app.audiobook2;

import android.content.Context;

import com.qq.reader.audiobook.R;
import com.qq.reader.core.BaseApplication;

public class DisplayFormatter {
    // Empty when the date lies in the future or on the same day as the reference.
    public static String formatRelativeDate(long referenceTimestamp, long timestamp) {
        // Stays empty on every early return and when parsing fails.
        String result = "";
        Context context = BaseApplication.getInstance();

        try {
            // Formatting to yyyy-MM-dd and parsing back cuts each time down to local midnight, so
            // the differences below are whole days.
            java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");
            String formattedDate = dateFormat.format(new java.util.Date(timestamp));
            java.util.Date parsedDate = dateFormat.parse(formattedDate);
            long parsedTimestamp = parsedDate.getTime();

            String referenceDate = dateFormat.format(new java.util.Date(referenceTimestamp));
            java.util.Date parsedReferenceDate = dateFormat.parse(referenceDate);
            long parsedReferenceTimestamp = parsedReferenceDate.getTime();

            String todayDate = dateFormat.format(new java.util.Date());
            java.util.Date parsedTodayDate = dateFormat.parse(todayDate);
            long todayTimestamp = parsedTodayDate.getTime();

            // Both the timestamp and the reference are measured back from today's midnight.
            long diffSeconds = (todayTimestamp - parsedTimestamp) / 1000L;
            long referenceDiffSeconds = (todayTimestamp - parsedReferenceTimestamp) / 1000L;

            if (diffSeconds < 0L) {
                return result;
            }

            long diffDays = diffSeconds / 86400L;
            // Example: a timestamp two days ago with a reference of today gives 2 and 0, so
            // formatting goes on. If the reference is also two days ago, the result is empty.
            if (diffDays == referenceDiffSeconds / 86400L) {
                return result;
            }

            // Compares only the year text of the date and of today, to decide whether the year is
            // shown.
            java.text.SimpleDateFormat yearFormat = new java.text.SimpleDateFormat("yyyy");
            boolean sameYear = yearFormat.format(new java.util.Date(parsedTimestamp))
                    .equals(yearFormat.format(new java.util.Date(todayTimestamp)));

            // A diffDays of 0 is reached only when the reference lies on another day. Gaps of 0
            // and 1 pick fixed strings; larger gaps put MM-dd, or yyyy-MM-dd for another year,
            // into relative_date_format.
            if (diffDays == 0L) {
                result = context.getString(R.string.relative_date_today);
            } else if (diffDays == 1L) {
                result = context.getString(R.string.relative_date_yesterday);
            } else {
                java.text.SimpleDateFormat dateSubFormat = sameYear
                        ? new java.text.SimpleDateFormat("MM-dd")
                        : new java.text.SimpleDateFormat("yyyy-MM-dd");
                String datePart = dateSubFormat.format(new java.util.Date(parsedTimestamp));
                result = String.format(context.getString(R.string.relative_date_format), datePart);
            }
        } catch (java.text.ParseException e) {
            e.printStackTrace();
            return result;
        }

        return result;
    }

    // Rounds large counts to one decimal in units of ten thousand or hundred million.
    public static String formatCount(long count) {
        StringBuilder sb = new StringBuilder();
        // Zero and negative counts are shown as 0, and counts under 10000 as they are.
        if (count <= 0) {
            sb.append(0);
            return sb.toString();
        }
        if (count < 10000L) {
            sb.append(count);
            return sb.toString();
        }

        long wan = 10000;
        long qian = 1000;
        long halfWan = 500;

        // Below one million, 500 is added so the thousands digit rounds. 12345 becomes 12845 and
        // shows "1.2" with the unit_ten_thousand string. 19960 becomes 20460 and shows "2",
        // because a zero digit is dropped. 999999 shows "100".
        if (count < 100 * wan) {
            count += halfWan;
            long wanPart = count / wan;
            sb.append(wanPart);
            long qianPart = (count % wan) / qian;
            if (qianPart != 0) {
                sb.append(".");
                sb.append(qianPart);
            }
            sb.append(AudioBookUtils.getStringById(R.string.unit_ten_thousand));
            return sb.toString();
        }

        long wanThreshold = 9999500;
        long yi = wan * wan;

        // From one million up to 99,994,999, 5000 is added and only whole ten-thousands are kept.
        // 1,234,567 becomes 1,239,567 and shows "123"; 99,994,999 shows "9999".
        if (count < wanThreshold * 10) {
            count += 5000;
            sb.append((int) (count / wan));
            sb.append(AudioBookUtils.getStringById(R.string.unit_ten_thousand));
            return sb.toString();
        }

        // Adding 5,000,000 rounds the first digit after the hundred-million unit. 123,456,789
        // becomes 128,456,789 and shows "1.2"; 99,995,000 becomes 104,995,000 and shows "1".
        count += 5000000L;
        sb.append(count / yi);
        long wanPart = (count % yi) / (yi / 10);
        if (wanPart != 0) {
            sb.append(".");
            sb.append(wanPart);
        }
        sb.append(AudioBookUtils.getStringById(R.string.unit_hundred_million));
        return sb.toString();
    }
}
