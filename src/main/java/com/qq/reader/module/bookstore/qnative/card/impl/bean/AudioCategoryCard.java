package com.qq.reader.module.bookstore.qnative.card.impl.bean;

public class AudioCategoryCard {
}
