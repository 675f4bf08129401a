package com.qq.reader.module.scroll.core;

public interface PageDataCallback {
}
