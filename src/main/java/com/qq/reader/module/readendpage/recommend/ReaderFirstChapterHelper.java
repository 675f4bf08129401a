package com.qq.reader.module.readendpage.recommend;

// P3SKEL
public class ReaderFirstChapterHelper {
    public void loadFirstChapter() {}
    public void release() {}
}
