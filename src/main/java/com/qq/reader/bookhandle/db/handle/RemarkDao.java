package com.qq.reader.bookhandle.db.handle;

// P3SKEL
public class RemarkDao {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
