package com.qq.reader.talmero.utils;

// P3SKEL
public class ReadLogTool {
    public int readType;
    public void release() {}
    public static void setReadType(int value) {
        readType = value;
    }
}
