package com.qq.reader.module.bookstore.advdata;

public class AdvPageData {
}
