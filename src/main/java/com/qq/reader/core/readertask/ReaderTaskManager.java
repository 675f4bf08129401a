package com.qq.reader.core.readertask;

// P3SKEL
public class ReaderTaskManager {
    public Object instance;
    public Object getInstance() {
        return instance;
    }
}
