package com.qq.reader.bookhandle.db.handle;

// P3SKEL
public class ReadDialogConfigDao {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
