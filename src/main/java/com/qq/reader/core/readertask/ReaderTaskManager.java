package com.qq.reader.core.readertask;

public class ReaderTaskManager {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
