package com.qq.reader.module.bookstore.qnative.item;

public class BaseFeedItem extends com.qq.reader.module.bookstore.qnative.item.BaseItem {
}
