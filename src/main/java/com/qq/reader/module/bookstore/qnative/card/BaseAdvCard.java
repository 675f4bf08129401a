package com.qq.reader.module.bookstore.qnative.card;

public class BaseAdvCard extends com.qq.reader.module.bookstore.qnative.card.BaseCard {
}
