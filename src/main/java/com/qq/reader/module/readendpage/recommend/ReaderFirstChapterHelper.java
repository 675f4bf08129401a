package com.qq.reader.module.readendpage.recommend;

import com.qq.reader.core.utils.WeakHandler;

public class ReaderFirstChapterHelper {
    public int value0;
    public Object object;
    public WeakHandler weakHandler;
    public ReaderFirstChapterHelper(int value0, Object object, WeakHandler weakHandler) {
        this.value0 = value0;
        this.object = object;
        this.weakHandler = weakHandler;
    }
    public void loadFirstChapter() {}
    public void release() {}
}
