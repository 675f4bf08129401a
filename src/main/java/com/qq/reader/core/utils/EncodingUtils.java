package com.qq.reader.core.utils;

public class EncodingUtils {
    public Object toBytes;
    public void getBytes(String string0, String string1) {}
    public static Object toBytes(String string0, String string1) {
        return null;
    }
}
