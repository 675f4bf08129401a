package com.qq.reader.module.bookstore.dataprovider.task;

public class ReaderDataTask {
}
