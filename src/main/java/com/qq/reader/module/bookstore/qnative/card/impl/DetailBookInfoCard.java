package com.qq.reader.module.bookstore.qnative.card.impl;

public class DetailBookInfoCard {
}
