package com.qq.reader.bookhandle.db.handle;

public class RemarkDao {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
