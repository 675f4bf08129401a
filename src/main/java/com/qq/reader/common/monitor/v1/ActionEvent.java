package com.qq.reader.common.monitor.v1;

public class ActionEvent {
}
