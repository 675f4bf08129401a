package com.qq.reader.common.monitor;

public class ReadEndReporter {
    public static void report(long value0, boolean value1) {}
}
