/*
 * Converts between integer lists and delimited strings, and computes a clamped percentage.
 * joinIntegers and splitIntegers both return sorted results, and splitIntegers expands "a-b"
 * ranges.
 */
package app.util2;

import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IntListUtils {

    public static String joinIntegers(List<Integer> list, String split) {
        StringBuilder sb = new StringBuilder();
        if (split == null) {
            split = "*";
        }
        if (list == null || list.size() <= 0) {
            return "";
        }
        try {
            // Sorts the caller's list in place. Example: [3,1,2] with "," gives "1,2,3"; a null
            // separator falls back to "*".
            Collections.sort(list);
            sb.append(list.get(0));
            if (list.size() == 1) {
                return sb.toString();
            }
            for (int i = 1; i < list.size(); i++) {
                sb.append(split);
                sb.append(list.get(i).intValue());
            }
        } catch (Exception e) {
            Log.printErrStackTrace("Utility", e, null, null);
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static ArrayList<Integer> splitIntegers(final String text) {
        final ArrayList<Integer> list = new ArrayList<Integer>();
        try {
            if (text != null && !text.trim().equals("")) {
                final String[] split = text.split(",");
                if (split.length > 0) {
                    for (final String s : split) {
                        // Because the test is indexOf > 0, a leading minus sign passes as a plain
                        // negative number. Tokens are not trimmed, so "1, 2" fails to parse.
                        if (s.indexOf("-") > 0) {
                            final String[] bounds = s.split("\\-");
                            if (bounds.length != 2) {
                                continue;
                            }
                            // inclusive range "start-end"
                            for (int value = Short.valueOf(bounds[0]), end = Short.valueOf(bounds[1]); value < end + 1; ++value) {
                                // Both bounds are parsed as Short and the range is inclusive:
                                // "5,1-3" gives [1,2,3,5], while a reversed range such as "4-2"
                                // adds nothing.
                                list.add(value);
                            }
                        }
                        else {
                            list.add(Integer.valueOf(s));
                        }
                    }
                }
            }
            Collections.sort(list);
        }
        catch (NumberFormatException ex) {
            Log.printErrStackTrace("Utility", ex, null, null);
            ex.printStackTrace();
            // Any token that cannot be parsed makes the whole result null, not an empty or partial
            // list.
            return null;
        }
        return list;
    }

    public static int percent(long currentAmount, long totalAmount) {
        double percentage = 0.0;
        // A zero total gives 0, and ratios above 1 clamp to 100. A value within 1e-7 of 1 returns
        // 100, and others are truncated: 1 of 3 gives 33.
        if (totalAmount != 0) {
            percentage = (double)currentAmount / totalAmount;
        }
        if (percentage > 1.0) {
            percentage = 1.0;
        }
        if (Math.abs(percentage - 1.0) < 1.0E-7) {
            return 100;
        }
        return (int)(percentage * 100.0);
    }
}
