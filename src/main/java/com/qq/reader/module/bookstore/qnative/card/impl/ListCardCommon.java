package com.qq.reader.module.bookstore.qnative.card.impl;

public class ListCardCommon extends com.qq.reader.module.bookstore.qnative.card.BaseCard {
}
