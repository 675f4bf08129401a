package com.qq.reader.bookhandle.db.handle;

public class BookLimitFreeHandler {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
