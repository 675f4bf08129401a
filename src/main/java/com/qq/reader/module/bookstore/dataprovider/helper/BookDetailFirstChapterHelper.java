/*
 * Fetches and parses a book's first chapter for its detail screen and posts the parsed text to a
 * Handler. The constructor builds a one-chapter Mark and a reader input. obtainFirstChapter then
 * either parses a cached chapter file on a TaskScheduler short task or starts an online worker
 * whose onStateReady callback supplies the file. Both paths end in deliverFirstChapter and
 * parseFirstChapter3, which sends the result to handler; cancel detaches the worker's view
 * adapter.
 */
package com.qq.reader.module.bookstore.dataprovider.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import position.TextPosition;

import com.qq.reader.TalmeRoService;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.OnlineTagUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.model.book.base.IBookModelService;
import com.qq.reader.ServiceLocator;
import com.tencent.mars.xlog.Log;

import java.io.File;

import app.bookdetail.OnlineChapterState;
import app.bookdetail.OnlineReadViewAdapter;
import app.bookmark2.MarkFactory;
import reader.online.ChapterLoader;
import reader.text.BookChapterStore;

/**
 * @Description: 在书籍详情界面预取得首章内容
 */
public class BookDetailFirstChapterHelper {

    /**
     * 书籍id
     */
    public final long bookId;

    /**
     * 在线书籍备读机制
     */
    public OnlineChapterState onlineWorker;

    /**
     * Receives the parsed chapter as a Message; sendMessage queues it for this handler's looper
     * thread.
     */
    public Handler handler;

    /**
     * Passed as the context source to the online worker when the chapter has to be fetched from
     * the network.
     */
    public Activity activity;

    /**
     * Built by initMark; the cache lookup, the network worker and the chapter path used for
     * parsing are all derived from it.
     */
    public Mark mark;

    /**
     * Stays null if the book model service returns none, in which case parseFirstChapter3 returns
     * without doing anything.
     */
    public ChapterLoader readerInput;


    public BookDetailFirstChapterHelper(long bookId, Activity activity, Handler handler) {
        this.activity = activity;
        this.bookId = bookId;
        this.handler = handler;
        // initMark runs here so that mark and readerInput exist before obtainFirstChapter is
        // called.
        initMark();
    }

    public void cancel() {
        // onlineWorker is null until startOnlineFetch has run, so calling cancel before any
        // network fetch does nothing.
        if (this.onlineWorker != null) {
            this.onlineWorker.setView(null);
        }
    }

    public final void startOnlineFetch(final Activity activity) {
        // Each call asks for a new worker, and the start at the end casts it, so the returned
        // worker must be a Thread.
        this.onlineWorker = ServiceLocator.getService(TalmeRoService.class).getOnlineWorker(this.mark);
        this.onlineWorker.setAllSelected(false);
        this.onlineWorker.setView(new OnlineReadViewAdapter() {
            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public void onStateReady(Mark mark, OnlineChapterState state) {
                super.onStateReady(mark, state);
                // The file is looked up from this helper's own mark, not from the mark passed to
                // the callback.
                File file = OnlineTagUtils.getChapterFile(BookDetailFirstChapterHelper.this.mark);
                BookDetailFirstChapterHelper.this.deliverFirstChapter(file);
            }

            @Override
            public void onDataLoaded(Mark mark, ReadOnlineResult readOnlineResult, OnlineChapterState worker) {
                super.onDataLoaded(mark, readOnlineResult, worker);
            }
        });
        ((Thread) this.onlineWorker).start();
    }


    public void initMark() {
        mark = MarkFactory.createBookIdMark(bookId);
        // Sets the mark up as a book with exactly one chapter, with both the fetched and the
        // current chapter set to 1, so only the first chapter is requested.
        mark.setType(2);
        mark.setTotalChapterCount(1);
        mark.setFetchChapterId(1);
        mark.setCurChapterId(1);


        readerInput = ServiceLocator.getService(IBookModelService.class).getReaderOnlineInput(mark);
    }

    public void obtainFirstChapter() {
        File file = OnlineTagUtils.getChapterFile(this.mark);
        // On a cache hit the file is parsed on a scheduled short task rather than on the caller's
        // thread; on a miss the network worker is started and delivers later.
        if (file != null && file.exists()) {
            com.tencent.mars.xlog.Log.i("BookDetailFirstChapterH", "obtainFirstChapter: 走缓存");
            TaskScheduler.getInstance().addTask(new ReaderShortTask() {
                @Override
                public void run() {
                    super.run();
                    BookDetailFirstChapterHelper.this.deliverFirstChapter(file);
                }
            });
        } else {
            com.tencent.mars.xlog.Log.i("BookDetailFirstChapterH", "obtainFirstChapter: 走网络");
            startOnlineFetch(this.activity);
        }

    }

    /**
     * 获取到首章文件后，开始解析该章节
     */
    protected void deliverFirstChapter(File chapterFile) {
        parseFirstChapter3(chapterFile);
    }

    /**
     * 解析首章数据
     */
    public final void parseFirstChapter3(final File chapterFile) {
        // Every failure path, here and in the catch below, exits without sending a message, so the
        // handler's owner receives nothing rather than an error.
        if (readerInput == null) {
            return;
        }
        try {
            if (chapterFile == null || !chapterFile.exists()) {
                com.tencent.mars.xlog.Log.e("BookDetailFirstChapterH", "parseFirstChapter: 首章文件丢失");
                return;
            }

            String chapterPath = BookChapterStore.getChapterPath(BaseApplication.getInstance(), mark);
            TextPosition position = new TextPosition();
            // The position is chapter 1 (set by initMark) at offset 0, which is the start of the
            // first chapter.
            position.setChapterOffset(mark.getCurChapterId(), 0L);
            String repairedRawChapterForParsed = com.qq.reader.ServiceLocator.getService(IBookModelService.class)
                    .parseFirstChapter(readerInput, chapterPath, position);

            // Message.obtain takes a message from the system pool; obj carries the parsed chapter
            // string to the handler.
            Message msg = Message.obtain();
            msg.what = 200119;
            msg.obj = repairedRawChapterForParsed;
            handler.sendMessage(msg);
            com.tencent.mars.xlog.Log.d("BookDetailFirstChapterH", "parseFirstChapter: " + repairedRawChapterForParsed);
        } catch (Exception e) {
            com.tencent.mars.xlog.Log.e("BookDetailFirstChapterH", "parseFirstChapter: Failed ", e);
            e.printStackTrace();
        }
    }


}
