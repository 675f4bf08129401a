package com.qq.reader.widget;

public class PullScrollLayout {
}
