package com.qq.reader.activity;

public class WebViewFactory {
}
