package com.qq.reader.module.bookstore.utils;

import com.qq.reader.module.bookstore.qnative.item.BaseItem;

/**
 * A count as the store shows it, followed by what is counted: up to 9999 as it is, then in 万 or
 * 亿 with one decimal (12345 and "人在读" give "1.2万人在读").
 */
public class CountFormatter {

    public static String format(long count, String suffix) {
        return BaseItem.countTransform(count) + (suffix == null ? "" : suffix);
    }
}
