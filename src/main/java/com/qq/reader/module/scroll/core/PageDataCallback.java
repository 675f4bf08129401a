package com.qq.reader.module.scroll.core;

// P3SKEL
public interface PageDataCallback {
}
