/*
 * Reads a local TXT file in ranges through a TxtBookReader. openBook builds the QRTxtBook and its
 * reader from a mark; loadBookInfo and fetchContent first reopen when the mark names a different
 * file, then loadBookInfo returns the reader and book while fetchContent queues a FetchContentTask
 * that reads one range into the shared reader on the IO scheduler.
 */
package com.qq.reader.model.book.datasource.local;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import reader.online.AbstractBookInput;
import reader.online.TxtBookReader;

import callback.BookInfoCallback;
import callback.ChapterFetchCallback;

import callbackwrapper.CallbackWrapper;

import chapter.ChapterChunk;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.model.book.entity.book.QRTxtBook;

import app.datasource.ChapterListener;
import app.datasource.DataSource2;

import java.io.FileNotFoundException;

import position.TextPosition;

import app.reader.ReaderConstants;

public class TxtLocalDataSource implements DataSource2, ChapterListener {
    public AbstractBookInput reader;
    public QRTxtBook book;
    /**
     * Passed to readBuffer and cleared after the first read that does not throw, so only reads up
     * to the first successful one see true; it is shared by all tasks of this source.
     */
    public boolean pendingFetch = true; //是否等待第一次加载章节信息

    public TxtLocalDataSource(Mark mark) {
        openBook(mark);
    }

    @Override
    public void loadBookInfo(Mark mark, BookInfoCallback callback) {
        // Reopens only when the current book has a non-empty path that differs from the mark's; a
        // null book or an empty path keeps the existing objects.
        if (book != null && !TextUtils.isEmpty(book.getBookPath()) && !book.getBookPath().equals(mark.getBookPath())) {
            openBook(mark);
        }
        if(callback != null) {
            callback.onLoaded(reader, book, null);
        }
    }

    @Override
    public void fetchContent(@NonNull Mark mark, ChapterChunk chapterChunk, ChapterFetchCallback callback) {
        if (book != null && !TextUtils.isEmpty(book.getBookPath()) && !book.getBookPath().equals(mark.getBookPath())) {
            openBook(mark);
        }

        TaskScheduler.getInstance().addTask(new FetchContentTask(mark, chapterChunk, callback));
    }

    public class FetchContentTask extends ReaderIOTask {
        private final Mark mark;
        private final CallbackWrapper callback;
        private ChapterChunk chapterChunk;

        public FetchContentTask(Mark mark, ChapterChunk chapterChunk, ChapterFetchCallback callback) {
            this.mark = mark;
            this.chapterChunk = chapterChunk;
            // Avoids wrapping a callback that is already a CallbackWrapper.
            if(callback instanceof CallbackWrapper) {
                this.callback = (CallbackWrapper)callback;
            } else {
                this.callback = new CallbackWrapper(callback);
            }
        }

        @Override
        public void run() {
            if(mark == null) {
                callback.onFailure(-1, null);
                return;
            }
            // A book of length 0 or less fails with -1 before any range is worked out.
            if(reader == null || book == null || book.getLength() <= 0) {
                callback.onFailure(-1, null);
                return;
            }

            // Without a chunk, the read starts at the mark's start point and spans
            // ReaderConstants.bufferSize, clamped to the book's length, e.g. start 1000 ends at
            // 1000 + bufferSize or at the book's end, whichever comes first.
            long startPoint = chapterChunk == null ? mark.getStartPoint() : chapterChunk.startPoint;
            long endPoint = chapterChunk == null ? Math.min(startPoint + ReaderConstants.bufferSize, book.getLength()) : chapterChunk.endPoint;
            TextPosition start = new TextPosition();
            TextPosition end = new TextPosition();
            // Rejects ranges that run backwards or past the book's end, such as a chunk ending
            // beyond getLength().
            if(startPoint > endPoint || !(endPoint <= book.getLength())) {
                callback.onFailure(-1, null);
                return;
            }

            start.setOffset(startPoint);
            end.setOffset(endPoint);
            // The range length is narrowed to int for readBuffer.
            int bufferSize = (int)(endPoint - startPoint);
            try {
                reader.readBuffer(start, bufferSize, pendingFetch);
                pendingFetch = false;
                callback.onSuccess(reader);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(-1, null);
            }
        }

        @Override
        public String getTaskName() {
            return "TxtLocal-FetchChapterContentTask";
        }
    }

    public final void openBook(Mark mark) {
        if (mark == null)
            return;

        book = new QRTxtBook(mark.getBookName(),
                mark.getBookPath(),
                mark.getAuthor(),
                mark.getEncoding(),
                "",
                mark.getBookId());

        // If the file can't be opened the exception is only printed and reader is not reassigned,
        // so a task sees a null reader as failure -1 when no earlier reader exists.
        try {
            reader = new TxtBookReader(book);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
