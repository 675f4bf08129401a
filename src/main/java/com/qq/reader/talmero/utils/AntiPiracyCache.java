package com.qq.reader.talmero.utils;

// P3SKEL
public class AntiPiracyCache {
    public Object put;
    public Object put(long value0, String string1) {
        return put;
    }
}
