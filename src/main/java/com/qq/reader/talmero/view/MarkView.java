package com.qq.reader.talmero.view;

public class MarkView {
}
