package com.qq.reader.module.bookstore.dataprovider.helper;

/**
 * Whether the short video's float ball is on screen; the store's float ball stays away meanwhile.
 */
public class AccountInfo {
    public static boolean initialized = false;
}
