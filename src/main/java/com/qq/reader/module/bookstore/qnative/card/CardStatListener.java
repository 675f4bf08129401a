package com.qq.reader.module.bookstore.qnative.card;

public interface CardStatListener {
}
