package com.qq.reader.bookhandle.db.handle;

// P3SKEL
public class NoteDbHandle {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
