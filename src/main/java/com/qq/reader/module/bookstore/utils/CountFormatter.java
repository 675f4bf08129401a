package com.qq.reader.module.bookstore.utils;

public class CountFormatter {
}
