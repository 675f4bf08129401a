/*
 * Serves a local UMD book through a UmdBookReader backed by a UmdParser. Every mark counts as
 * cached, and fetchContent seeks the reader synchronously to the mark's chapter and start point,
 * then returns the reader itself.
 */
package com.qq.reader.model.book.datasource.local;

import androidx.annotation.NonNull;

import reader.online.AbstractBookInput;
import reader.online.UmdBookReader;

import callback.ChapterFetchCallback;

import callbackwrapper.CallbackWrapper;

import chapter.ChapterChunk;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.model.book.entity.book.QRUmdBook;

import app.datasource.CacheDataSource;

import java.io.FileNotFoundException;
import java.io.IOException;

import position.TextPosition;

import umd.UmdParser;

/**
 * UMD的本地数据源
 */
public class UmdLocalDataSource implements CacheDataSource {
    public AbstractBookInput reader;
    public QRBook book;

    public UmdLocalDataSource(Mark mark) {
        openBook(mark);
    }

    @Override
    public boolean isCached(@NonNull Mark mark) {
        return true;
    }

    @Override
    public void fetchContent(@NonNull Mark mark, ChapterChunk chapterChunk, ChapterFetchCallback fetchCallback) {
        // Always wraps the callback anew, even if it is already a wrapper.
        CallbackWrapper callback = new CallbackWrapper(fetchCallback);
        TextPosition textPosition = new TextPosition();
        textPosition.setDescription(mark.getDescriptionStr());
        // Unlike the online TXT source, the offset here is the mark's start point within its
        // current chapter rather than 0.
        textPosition.setChapterOffset(mark.getCurChapterId(), mark.getStartPoint());

        // A missing reader (the file did not open) or a failed seek is reported with -1, as the
        // text source does.
        try {
            //加载书签位置所在的页
            reader.seekTo(textPosition);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(-1, null);
            return;
        }

        callback.onSuccess(reader);
    }

    public final void openBook(Mark mark) {
        try {
            book = new QRUmdBook(mark.getBookName(),
                    mark.getBookPath(),
                    mark.getAuthor());

            // The parser is attached after the reader is built, and both depend on the QRUmdBook
            // created just above.
            reader = new UmdBookReader((QRUmdBook) book);
            ((UmdBookReader) reader).setParser(new UmdParser((QRUmdBook) book));
        } catch (FileNotFoundException e) {
            // Only the exception is printed; if UmdBookReader throws, book is already replaced but
            // reader is not.
            e.printStackTrace();
        }
    }
}
