package com.qq.reader.module.bookstore.qnative.item;

/**
 * A book of the free books' list: shown as a tagged book row.
 */
public class FreeBookItem extends TimedTagItem {
}
