package com.qq.reader.talmero.utils;

import java.util.HashMap;

// P3SKEL
public class UnlockReporter {
    public int report;
    public int report(int value) {
        return report;
    }
    public int report(String string0, HashMap hashMap) {
        return report;
    }
}
