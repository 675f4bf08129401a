/*
 * Runs on the activity's handler after a chapter load fails. It stores the account info as reader
 * state, reports the chapter through the chapter-loaded hook with code 1009, and hides an ad that
 * is showing during text-to-speech.
 */
package com.qq.reader.activity;

import chapter.AccountInfo;

import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.talmero.R;

public class ChapterLoadFailTask implements Runnable {
    public final ChapterLoadCallback callback;
    @Override
    public void run() {
        ReaderPageActivity.setReaderStateManager(callback.activity, loadResult);
        // The loaded flag on loadResult is left unchanged here, unlike the success task.
        ReaderPageActivity.invokeOnChapterLoaded(callback.activity, 1009, callback.index, callback.chapterId, callback.message.arg2, ReaderPageController.getBuyLabel(), callback.activity.getString(R.string.x3), callback.pageIndex, callback.chapterTitle, callback.result);
        // Both conditions must hold: speech must be playing and the ad helper must report the ad
        // as showing.
        if (ReaderPageActivity.invokeIsTtsPlaying(callback.activity) && ReaderPageActivity.getAdHelper(callback.activity).isShowing()) {
            ReaderPageActivity.getAdHelper(callback.activity).setShowing(false);
            ReaderPageActivity.onAdDismissed(callback.activity);
        }
    }
    public final AccountInfo loadResult;
    public ChapterLoadFailTask(ChapterLoadCallback callback, AccountInfo loadResult) {
        this.callback = callback;
        this.loadResult = loadResult;
    }
}
