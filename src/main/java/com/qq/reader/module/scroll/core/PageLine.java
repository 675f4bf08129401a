package com.qq.reader.module.scroll.core;

// P3SKEL
public class PageLine {
    public long chapterId;
    public int line;
}
