/*
 * Runs on the activity's handler after a chapter load succeeds. It flags the account info as
 * loaded, stores it as reader state, reports the chapter with code 1009, and hides an ad that is
 * showing while text-to-speech plays.
 */
package com.qq.reader.activity;

import chapter.AccountInfo;

import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.talmero.R;

public class ChapterLoadSuccessTask implements Runnable {
    public final ChapterLoadCallback callback;
    @Override
    public void run() {
        // Set before the state manager receives the object, so it is stored already flagged; this
        // is the only step the failure task lacks.
        loadResult.loaded = true;
        ReaderPageActivity.setReaderStateManager(callback.activity, loadResult);
        ReaderPageActivity.invokeOnChapterLoaded(callback.activity, 1009, callback.index, callback.chapterId, callback.message.arg2, ReaderPageController.getBuyLabel(), callback.activity.getString(R.string.x3), callback.pageIndex, callback.chapterTitle, callback.result);
        if (ReaderPageActivity.invokeIsTtsPlaying(callback.activity) && ReaderPageActivity.getAdHelper(callback.activity).isShowing()) {
            ReaderPageActivity.getAdHelper(callback.activity).setShowing(false);
            ReaderPageActivity.onAdDismissed(callback.activity);
        }
    }
    public final AccountInfo loadResult;
    public ChapterLoadSuccessTask(ChapterLoadCallback callback, AccountInfo loadResult) {
        this.callback = callback;
        this.loadResult = loadResult;
    }
}
