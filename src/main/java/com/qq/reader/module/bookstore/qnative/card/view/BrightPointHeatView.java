package com.qq.reader.module.bookstore.qnative.card.view;

public class BrightPointHeatView {
}
