package com.qq.reader.module.bookstore.qnative.item;

import org.json.JSONObject;

/**
 * One entry of a native page card, read from the card's json.
 */
public abstract class BaseItem {

    public abstract void parseData(JSONObject json);

    /**
     * A count as shown under a book: up to 9999 as it is, then in 万 with one decimal
     * (12345 gives "1.2万"), then in 亿.
     */
    public static String countTransform(long count) {
        if (count < 10000L) {
            return String.valueOf(count);
        }
        if (count < 100000000L) {
            return trim(count / 10000.0) + "万";
        }
        return trim(count / 100000000.0) + "亿";
    }

    private static String trim(double value) {
        String text = String.format(java.util.Locale.US, "%.1f", value);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
