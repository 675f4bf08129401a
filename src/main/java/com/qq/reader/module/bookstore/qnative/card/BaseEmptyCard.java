package com.qq.reader.module.bookstore.qnative.card;

public class BaseEmptyCard extends com.qq.reader.module.bookstore.qnative.card.BaseCard {
}
