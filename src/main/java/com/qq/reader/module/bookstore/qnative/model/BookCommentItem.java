package com.qq.reader.module.bookstore.qnative.model;

public class BookCommentItem {
}
