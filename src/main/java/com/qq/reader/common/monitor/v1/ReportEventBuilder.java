package com.qq.reader.common.monitor.v1;

// P3SKEL
public class ReportEventBuilder {
}
