package com.qq.reader.core.readertask;

// P3SKEL
public class ReaderTaskManager {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
