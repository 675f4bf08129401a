package com.qq.reader.common.inkscreen;

// P3SKEL
public class InkScreenManager {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
