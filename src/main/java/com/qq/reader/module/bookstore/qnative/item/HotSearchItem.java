package com.qq.reader.module.bookstore.qnative.item;

/**
 * A book of the hot search rank: shown as a tagged book row.
 */
public class HotSearchItem extends TimedTagItem {
}
