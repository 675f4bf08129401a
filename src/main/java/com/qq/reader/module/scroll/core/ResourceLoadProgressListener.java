package com.qq.reader.module.scroll.core;

public interface ResourceLoadProgressListener {
    int getFirstChapterId();
    int getFirstVisibleChapterId();
}
