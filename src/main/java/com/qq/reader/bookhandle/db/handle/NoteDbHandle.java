package com.qq.reader.bookhandle.db.handle;

public class NoteDbHandle {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
