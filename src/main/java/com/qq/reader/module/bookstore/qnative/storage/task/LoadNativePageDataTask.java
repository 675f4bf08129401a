package com.qq.reader.module.bookstore.qnative.storage.task;

public class LoadNativePageDataTask {
}
