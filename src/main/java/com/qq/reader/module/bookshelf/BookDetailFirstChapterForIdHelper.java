/*
 * Loads the text of a book's first chapter and posts it to a handler as a ChapterMessage. The
 * constructor builds a book-id mark aimed at chapter 1 and gets a reader input for it.
 * obtainFirstChapter parses the cached chapter file on a short background task if the file exists.
 * Otherwise it starts an online worker thread whose onStateReady callback parses the freshly
 * fetched file. Either path ends in parseFirstChapter, which trims the text to maxLength when set
 * and sends message 200119 carrying the text and book id.
 */
package com.qq.reader.module.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qq.reader.TalmeRoService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.OnlineTagUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.model.book.base.IBookModelService;
import com.tencent.mars.xlog.Log;

import app.bookmark2.MarkFactory;

import java.io.File;

import app.bookdetail.OnlineChapterState;
import app.bookdetail.OnlineReadViewAdapter;

import chaptermessage.ChapterMessage;
import reader.text.BookChapterStore;
import reader.online.ChapterLoader;

public class BookDetailFirstChapterForIdHelper {
    public final long bookId;
    public Handler handler;
    public Activity activity = null;
    /**
     * -1 means no limit. Any other value caps the posted text at that many characters.
     */
    public int maxLength = -1;
    public Mark mark;
    public ChapterLoader readerInput;

    /**
     * initMarkAndInput runs here, so mark and readerInput are set before obtainFirstChapter can
     * use them.
     */
    public BookDetailFirstChapterForIdHelper(long bookId, Activity activity2, Handler handler2) {
        this.activity = activity2;
        this.bookId = bookId;
        this.handler = handler2;
        initMarkAndInput();
    }

    public void obtainFirstChapter() {
        final File firstChapterFile = OnlineTagUtils.getFirstChapterFile(this.mark);
        // A null or missing cache file sends the request to the network.
        if (firstChapterFile == null || !firstChapterFile.exists()) {
            Log.i("BookDetailFirstChapterH", "obtainFirstChapter: 走网络");
            fetchFromNetwork(this.activity);
        } else {
            Log.i("BookDetailFirstChapterH", "obtainFirstChapter: 走缓存");
            // The cached file is parsed on a TaskScheduler task, not on the calling thread.
            TaskScheduler.getInstance().submit(new ReaderShortTask() {
                @Override
                public void run() {
                    super.run();
                    BookDetailFirstChapterForIdHelper.this.parseFirstChapter(firstChapterFile);
                }
            });
        }
    }

    public final void fetchFromNetwork(final Activity activity2) {
        OnlineChapterState onlineChapterState = ServiceLocator.getService(TalmeRoService.class).getOnlineWorker(this.mark);
        onlineChapterState.setAllSelected(false);
        // The view callbacks are attached before the thread starts, so onStateReady is in place
        // when the worker begins.
        onlineChapterState.setView(new OnlineReadViewAdapter() {
            @Override
            public void onStateReady(Mark mark, OnlineChapterState onlineChapterState2) {
                super.onStateReady(mark, onlineChapterState2);
                BookDetailFirstChapterForIdHelper bookDetailFirstChapterForIdHelper = BookDetailFirstChapterForIdHelper.this;
                // The file is looked up again after the fetch. If it is still absent,
                // parseFirstChapter only logs the loss.
                bookDetailFirstChapterForIdHelper.parseFirstChapter(OnlineTagUtils.getFirstChapterFile(bookDetailFirstChapterForIdHelper.mark));
            }

            @Override
            public void onDataLoaded(Mark mark, ReadOnlineResult readOnlineResult, OnlineChapterState onlineChapterState2) {
                super.onDataLoaded(mark, readOnlineResult, onlineChapterState2);
            }

            @Override
            public Context getContext() {
                return activity2;
            }
        });
        ((Thread) onlineChapterState).start();
    }

    public void initMarkAndInput() {
        this.mark = MarkFactory.createBookIdMark(this.bookId);
        // Fetch and current chapter ids are both 1, so the worker and the parser both target the
        // first chapter.
        this.mark.setType(2);
        this.mark.setTotalChapterCount(1);
        this.mark.setFetchChapterId(1);
        this.mark.setCurChapterId(1);
        this.readerInput = ServiceLocator.getService(IBookModelService.class).getReaderOnlineInput(this.mark);
    }

    public void parseFirstChapter(File file) {
        // Without a reader input nothing is parsed or sent, and nothing is logged.
        if (this.readerInput == null) {
            return;
        }
        try {
            if (file != null) {
                if (file.exists()) {
                    String bookDir = BookChapterStore.getChapterPath(BaseApplication.getInstance(), this.mark);
                    position.TextPosition textPosition = new position.TextPosition();
                    // Parsing starts at offset 0 of the mark's current chapter, which is chapter
                    // 1.
                    textPosition.setChapterOffset(this.mark.getCurChapterId(), 0L);
                    String parseFirstChapter = ServiceLocator.getService(IBookModelService.class).parseFirstChapter(this.readerInput, bookDir, textPosition);
                    Message msg = Message.obtain();
                    msg.what = 200119;
                    ChapterMessage chapterMessage = new ChapterMessage();
                    // Example: with maxLength 100 and 250 characters parsed, only the first 100
                    // are posted. A null result is posted unchanged.
                    if (this.maxLength != -1 && parseFirstChapter != null && parseFirstChapter.length() > this.maxLength) {
                        parseFirstChapter = parseFirstChapter.substring(0, this.maxLength);
                    }
                    chapterMessage.setText(parseFirstChapter);
                    chapterMessage.setBookId(String.valueOf(this.bookId));
                    msg.obj = chapterMessage;
                    this.handler.sendMessage(msg);
                    Log.d("BookDetailFirstChapterH", "parseFirstChapter: " + parseFirstChapter);
                    return;
                }
            }
            // Reached when the file is null or does not exist. No message is sent in that case.
            Log.e("BookDetailFirstChapterH", "parseFirstChapter: 首章文件丢失");
        } catch (Exception e) {
            Log.e("BookDetailFirstChapterH", "parseFirstChapter: Failed ", e);
            e.printStackTrace();
        }
    }
}
