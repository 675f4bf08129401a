package com.qq.reader.talmero.utils;

// P3SKEL
public class ReadPageAdUtils {
    public boolean adEnabled;
    public static boolean isAdEnabled() {
        return false;
    }
}
