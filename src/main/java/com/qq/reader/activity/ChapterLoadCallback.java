/*
 * Receives the outcome of a chapter load and moves it onto the activity's handler by posting a
 * success or failure task. Those tasks read the chapter index, id, message, page index, title and
 * online result captured here to report the loaded chapter.
 */
package com.qq.reader.activity;

import android.os.Message;

import chapter.AccountInfo;
import chapter.ChapterLoadListener;

import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.talmero.kernel.PageIndex;

public class ChapterLoadCallback implements ChapterLoadListener {
    public final ReaderPageActivity activity;
    public final String chapterId;
    public final Message message;
    public final PageIndex pageIndex;
    public final ReadOnlineResult result;
    public final String chapterTitle;
    public final int index;
    @Override
    public void onChapterLoadSuccess(AccountInfo accountInfo) {
        // Posting means the activity's reader state is changed only on the handler's thread,
        // whichever thread calls this listener.
        activity.mHandler.post(new ChapterLoadSuccessTask(this, accountInfo));
    }
    @Override
    public void onChapterLoadFail(AccountInfo accountInfo) {
        activity.mHandler.post(new ChapterLoadFailTask(this, accountInfo));
    }
    public ChapterLoadCallback(ReaderPageActivity activity, int index, String chapterId, Message message, PageIndex pageIndex, String chapterTitle, ReadOnlineResult result) {
        this.activity = activity;
        this.index = index;
        this.chapterId = chapterId;
        this.message = message;
        this.pageIndex = pageIndex;
        this.chapterTitle = chapterTitle;
        this.result = result;
    }
}
