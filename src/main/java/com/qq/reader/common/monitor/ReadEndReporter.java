package com.qq.reader.common.monitor;

// P3SKEL
public class ReadEndReporter {
    public static void report(long value0, boolean value1) {}
}
