package com.qq.reader.module.bookstore.dataprovider.activity;

public class ReaderMustReadActivity {
}
