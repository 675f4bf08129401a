package com.qq.reader.bookhandle.db.handle;

public class ReadDialogConfigDao {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
