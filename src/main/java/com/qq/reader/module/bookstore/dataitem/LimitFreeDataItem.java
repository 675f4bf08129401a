package com.qq.reader.module.bookstore.dataitem;

public class LimitFreeDataItem {
}
