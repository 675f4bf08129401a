package com.qq.reader.common.monitor;

// P3SKEL
public class ReadEndReporter {
}
