package com.qq.reader.module.bookstore.qnative.page.impl;

public class CommentBasePage extends com.qq.reader.module.bookstore.qnative.page.impl.NativeListPage {
}
