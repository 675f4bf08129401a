package com.qq.reader.module.bookstore.qnative.page.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * Results collected page by page: a page starting at offset 0 replaces what is held
 * (setPageData), a later page is appended (addMore).
 */
public class PageData {
    public int offset;
    public final List<Object> items = new ArrayList<>();

    public int getOffset() {
        return offset;
    }

    public List<Object> getItems() {
        return items;
    }

    public void setPageData(PageData page) {
        items.clear();
        items.addAll(page.items);
        offset = page.offset;
    }

    public void addMore(PageData page) {
        items.addAll(page.items);
        offset = page.offset;
    }
}
