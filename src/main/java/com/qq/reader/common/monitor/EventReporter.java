package com.qq.reader.common.monitor;

public class EventReporter {
}
