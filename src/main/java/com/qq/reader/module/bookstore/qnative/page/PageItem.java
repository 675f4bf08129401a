package com.qq.reader.module.bookstore.qnative.page;

public class PageItem {
}
