package com.qq.reader.module.bookstore.qnative.card;

public class CardStatHelper {
}
