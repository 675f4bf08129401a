package com.qq.reader.module.bookstore.qnative.fragment;

public class OnlineTagHolder {
}
