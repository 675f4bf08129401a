/*
 * Data source that ignores its mark and does nothing for both chapter-list and content requests,
 * so neither callback is ever invoked.
 */
package com.qq.reader.model.book.datasource.local;

import androidx.annotation.NonNull;

import callback.BookListCallback;
import callback.ChapterFetchCallback;

import chapter.ChapterChunk;

import com.qq.reader.common.mark.Mark;

import app.datasource.ChapterCallback;
import app.datasource.DataSource2;

public class NullLocalDataSource implements DataSource2, ChapterCallback {
    public NullLocalDataSource(Mark mark) {
    }

    @Override
    public void loadChapterList(Mark mark, BookListCallback callback) {
        //do nothing
    }

    @Override
    public void fetchContent(@NonNull Mark mark, ChapterChunk chapterChunk, ChapterFetchCallback callback) {
        //do nothing
    }
}
