package com.qq.reader.talmero.utils;

// P3SKEL
public class ReaderLog {
    public static void debug(String string0, String string1) {}
}
