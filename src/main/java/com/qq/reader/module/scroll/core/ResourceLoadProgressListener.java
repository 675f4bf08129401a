package com.qq.reader.module.scroll.core;

/** What the page data adapter reads of the book on screen: the first chapter and the first visible one. */
public interface ResourceLoadProgressListener {
    long getFirstChapterId();

    long getFirstVisibleChapterId();
}
