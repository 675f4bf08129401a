package com.qq.reader.talmero.utils;

// P3SKEL
public class ReadLogTool {
    public Object release;
    public int readType;
    public Object release() {
        return release;
    }
    public void setReadType(int value) {
        this.readType = value;
    }
}
