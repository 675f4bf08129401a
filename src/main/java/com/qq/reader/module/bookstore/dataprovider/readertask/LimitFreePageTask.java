package com.qq.reader.module.bookstore.dataprovider.readertask;

public class LimitFreePageTask {
}
