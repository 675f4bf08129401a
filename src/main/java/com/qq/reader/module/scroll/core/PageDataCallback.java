package com.qq.reader.module.scroll.core;

import app.reader.page.ReadPageInfo;

import jh.BufferWindow;

/**
 * What the page data adapter asks of the scroll reader: the window of chapters to keep, the
 * chapters on screen, and the page and chapter events of the loaded buffers.
 */
public interface PageDataCallback extends BufferWindow, ResourceLoadProgressListener {
    void onChapterUpdated(long chapterId);

    void onChapterListLoaded();

    void preloadChapter(long chapterId);

    boolean isPageReady(ReadPageInfo pageInfo);

    boolean isPageDrawn(ReadPageInfo pageInfo);

    void notifyPageChanged();
}
