package com.qq.reader.module.bookstore.qnative.card;

public class BaseListCard extends com.qq.reader.module.bookstore.qnative.card.BaseCard {
}
