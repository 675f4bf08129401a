/*
 * Reads downloaded chapters of an online TXT book from their files on disk. isCached decides
 * whether a mark's chapter file exists, and fetchContent queues a FetchContentTask that repeats
 * that check on the IO scheduler, opens the chapter file as a QRTxtBook, seeks to the chapter
 * start and reports the reader or an error code.
 */
package com.qq.reader.model.book.datasource.cache;

import androidx.annotation.NonNull;

import reader.online.TxtBookReader;

import callback.ChapterFetchCallback;

import callbackwrapper.CallbackWrapper;

import reader.text.BookChapterStore;

import chapter.ChapterChunk;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.OnlineTagUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.model.book.entity.book.QRTxtBook;
import com.tencent.mars.xlog.Log;

import app.datasource.CacheDataSource;

import java.io.File;

import position.TextPosition;

import app.reader.MarkUtils;

/**
 * 在线Txt缓存的数据源
 */
public class TxtOnlineCacheDataSource implements CacheDataSource {
    @Override
    public boolean isCached(@NonNull Mark mark) {
        if(mark == null) {
            return false;
        }

        // Highlight marks count as cached without looking for a file.
        if (MarkUtils.isHighlightMark(mark)) {
            return true;
        }

        // Writes to the mark: a fetch chapter id of 0 or less is replaced by the current chapter
        // id before the file is looked up, e.g. fetch 0 with current 12 looks for chapter 12's
        // file.
        if (mark.getFetchChapterId() <= 0) {
            mark.setFetchChapterId(mark.getCurChapterId());
        }
        File path = OnlineTagUtils.getChapterFile(mark);
        return path != null && path.exists();
    }

    @Override
    public void fetchContent(@NonNull Mark mark, ChapterChunk chapterChunk, ChapterFetchCallback callback) {
        TaskScheduler.getInstance().addTask(new FetchContentTask(mark, callback));
    }

    public class FetchContentTask extends ReaderIOTask {
        private final Mark mark;
        private final CallbackWrapper callback;

        public FetchContentTask(Mark mark, ChapterFetchCallback callback) {
            this.mark = mark;
            // Reuses a callback that is already a CallbackWrapper instead of wrapping it again.
            if(callback instanceof CallbackWrapper) {
                this.callback = (CallbackWrapper)callback;
            } else {
                this.callback = new CallbackWrapper(callback);
            }
        }

        @Override
        public void run() {
            // Runs isCached first so the fetch chapter id is filled in before it is read below; a
            // missing file ends with code -1.
            if(!isCached(mark)) {
                Log.d("TxtOnlineCacheDataSource", " chapter: " +  mark.getFetchChapterId() + " no found.");
                callback.onFailure(-1, null);
                return;
            }

            int fetchChapterId = mark.getFetchChapterId();
            String buffer = null;
            try {
                buffer = BookChapterStore.getChapterFilePath(BaseApplication.getInstance(), mark);

                TextPosition textPosition = new TextPosition();
                textPosition.setDescription(mark.getDescriptionStr());
                // Positions at offset 0 of the fetched chapter, that is, the chapter's start.
                textPosition.setChapterOffset(fetchChapterId, 0);

                /**
                 * 创建一个QRTxtBook
                 */
                QRTxtBook book = new QRTxtBook(mark.getBookName(),
                        buffer,
                        mark.getAuthor(),
                        4,
                        "",
                        mark.getBookId());
                TxtBookReader mBookReader = new TxtBookReader(book);
                // A failed seek and any exception while opening or reading both report code 7.
                if (mBookReader.seekTo(textPosition)) {
                    callback.onSuccess(mBookReader);
                } else {
                    Log.d("TxtOnlineCacheDataSource", " 读文件失败 " + mark.getFetchChapterId());
                    callback.onFailure(7, null);
                }
            } catch (Exception e) {
                Log.printErrStackTrace("TxtOnlineCacheDataSource", e, null, null);
                Log.d("TxtOnlineCacheDataSource", " read file failed, fetchChapterId： " + mark.getFetchChapterId());
                callback.onFailure(7, null);
            }
        }

        @Override
        public String getTaskName() {
            return "TxtLocal-FetchChapterContentTask";
        }
    }
}
