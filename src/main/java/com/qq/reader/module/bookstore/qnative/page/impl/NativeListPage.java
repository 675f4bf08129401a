package com.qq.reader.module.bookstore.qnative.page.impl;

public class NativeListPage extends com.qq.reader.module.bookstore.qnative.page.NativeServerPage {
}
