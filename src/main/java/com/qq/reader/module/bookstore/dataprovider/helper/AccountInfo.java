package com.qq.reader.module.bookstore.dataprovider.helper;

public class AccountInfo {
}
