package com.qq.reader.module.scroll.core;

/** The scroll view's name for a chapter line request: chapter id, page info and line. */
public class PageLine extends ChapterRequest {
}
