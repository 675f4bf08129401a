package com.qq.reader.module.bookstore.qnative.page;

/**
 * An entry of a fragment's list of pages (the classic screen's left tabs keep one list of them).
 */
public class PageItem {
}
