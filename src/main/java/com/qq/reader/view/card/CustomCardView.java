package com.qq.reader.view.card;

public class CustomCardView {
}
