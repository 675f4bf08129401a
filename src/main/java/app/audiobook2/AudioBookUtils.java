/*
 * Static helpers for the audiobook screens: resource string lookup, a shared click throttle, a
 * check for ellipsized text, a parser for comma-separated number lists with ranges, and a time
 * range check against AudioConfig limits. isRapidClick and isThrottled share one timestamp and one
 * class-level lock, so a call to either one moves the window for both.
 */
package app.audiobook2;

import android.text.Layout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.qq.reader.audiobook.constant.AudioConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Collections;

public class AudioBookUtils extends CommonUtility {
    /**
     * Millisecond time of the last call that was let through; only the two throttle methods write
     * it.
     */
    public static long lastThrottleTime;

    public static String getStringById(@StringRes int resId) {
        return BaseApplication.getInstance().getResources().getString(resId);
    }

    /**
     * A call within 500 ms of the last accepted call returns true and leaves the timestamp alone,
     * so a burst is timed from its first call. With the last accepted call at 1000, calls at 1300
     * and 1450 return true, and a call at 1600 returns false and becomes the new start. A
     * difference of zero or less counts as not rapid.
     */
    public static boolean isRapidClick() {
        synchronized (AudioBookUtils.class) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastThrottleTime > 0 && currentTime - lastThrottleTime < 500) {
                return true;
            } else {
                lastThrottleTime = currentTime;
                return false;
            }
        }
    }

    /**
     * Same rule as isRapidClick with a caller-given window. Being static synchronized, it locks
     * the same class object as isRapidClick's block.
     */
    public static synchronized boolean isThrottled(long intervalMs) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastThrottleTime > 0 && currentTime - lastThrottleTime < intervalMs) {
            return true;
        }
        lastThrottleTime = currentTime;
        return false;
    }

    /**
     * True only when an ellipsize mode is set and at least one laid-out line reports ellipsized
     * characters; a null view, or a view with no layout yet, gives false.
     */
    public static boolean isTextEllipsized(TextView textView) {
        if (textView != null) {
            if (textView.getEllipsize() == null) {
                return false;
            } else {
                Layout layout = textView.getLayout();
                if (layout == null) {
                    return false;
                } else {
                    for (int i = 0; i < layout.getLineCount(); ++i) {
                        int ellipsisCount = layout.getEllipsisCount(i);
                        if (ellipsisCount > 0) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    // Parses "1,3,5-8" into a sorted list; returns null on malformed numbers.
    public static ArrayList<Integer> parseIdList(String str) {
        // Items are split on commas. An item with a dash after its first character is an inclusive
        // range, so "5-8" adds 5, 6, 7 and 8, while "-3" has its dash at index 0 and is parsed as
        // the single value -3.
        ArrayList<Integer> result = new ArrayList<>();
        if (str != null) {
            try {
                if (!str.trim().equals("")) {
                    String[] items = str.split(",");
                    // Reached for input made only of commas, such as ",", where split drops the
                    // trailing empty strings and leaves no items.
                    if (items.length <= 0) {
                        Collections.sort(result);
                        return result;
                    }

                    for (int i = 0; i < items.length; ++i) {
                        String item = items[i];
                        if (item.indexOf("-") > 0) {
                            String[] range = item.split("\\-");
                            // Items like "5-" or "1-2-3" do not split into exactly two parts and
                            // are skipped without error.
                            if (range.length == 2) {
                                // Range ends go through Short.valueOf, so a bound above 32767
                                // throws and the whole call returns null. A range whose start is
                                // larger than its end adds nothing.
                                int start = Short.valueOf(range[0]);
                                int end = Short.valueOf(range[1]);

                                for (int j = start; j < end + 1; ++j) {
                                    result.add(Integer.valueOf(j));
                                }
                            }
                        } else {
                            // An empty item from ",," or an item with spaces fails to parse here
                            // and makes the whole result null.
                            result.add(Integer.valueOf(items[i]));
                        }
                    }
                }
            } catch (NumberFormatException e) {
                Log.printErrStackTrace("Utility", e, null, null);
                e.printStackTrace();
                return null;
            }
        }

        // Sorting keeps duplicates, so "3,1-3" yields 1, 2, 3, 3.
        Collections.sort(result);
        return result;
    }

    /**
     * Both limits count as out of range because the comparisons are inclusive.
     */
    public static boolean isOutOfRange(long time) {
        return time <= AudioConfig.lowerTimeLimit || time >= AudioConfig.upperTimeLimit;
    }
}
