package com.qq.reader.module.bookstore.qnative.item;

public class AdapterItem extends com.qq.reader.module.bookstore.qnative.item.BaseItem {
}
