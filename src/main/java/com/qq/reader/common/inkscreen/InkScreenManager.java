package com.qq.reader.common.inkscreen;

public class InkScreenManager {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
