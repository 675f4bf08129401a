package com.qq.reader.module.bookstore.qnative.item;

public class ListenTopicListItem {
}
