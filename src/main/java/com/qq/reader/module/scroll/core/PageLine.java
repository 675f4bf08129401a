package com.qq.reader.module.scroll.core;

public class PageLine {
    public long chapterId;
    public int line;
}
