/*
 * Data source whose chapter-list request only wraps the callback in a ResultNotifier and whose
 * content fetch does nothing, so it can be passed wherever a DataSource2 and ChapterCallback are
 * required.
 */
package com.qq.reader.model.book.datasource.online;

import androidx.annotation.NonNull;

import com.qq.reader.common.mark.Mark;

import callback.BookListCallback;
import callback.ChapterFetchCallback;

import app.datasource.ChapterCallback;
import app.datasource.DataSource2;

import callbackwrapper.ResultNotifier;

import chapter.ChapterChunk;

public class PlaceholderDataSource implements DataSource2, ChapterCallback {
    @Override
    public void loadChapterList(Mark mark, BookListCallback callback) {
        new ResultNotifier(callback);
    }

    @Override
    public void fetchContent(@NonNull Mark mark, ChapterChunk chunk, ChapterFetchCallback callback) {
    }
}
