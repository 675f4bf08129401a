package com.qq.reader.module.bookstore.qweb.channel;

public class ColumnWebEntity {
}
