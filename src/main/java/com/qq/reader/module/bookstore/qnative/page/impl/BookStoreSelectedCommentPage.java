package com.qq.reader.module.bookstore.qnative.page.impl;

public class BookStoreSelectedCommentPage {
}
