/*
 * Waits on an unlock-ad request and forwards the held mark and online result to the stored
 * ReadOnlineCallback. The chapter result is sent whether the ad fails or succeeds.
 */
package com.qq.reader.activity;

import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.module.readpage.AppDownloadAdUnlockManager;

public class AdUnlockCallback implements AppDownloadAdUnlockManager.UnlockAdCallback {
    public final ReadOnlineCallback callback;
    @Override
    public void onFail(String str) {
        // The failure message is ignored, so failure forwards exactly what success does.
        ReadOnlineCallback.forwardChapterResult(callback, mark, result);
    }
    @Override
    public void onSuccess() {
        ReadOnlineCallback.forwardChapterResult(callback, mark, result);
    }
    public final Mark mark;
    public final ReadOnlineResult result;
    public AdUnlockCallback(ReadOnlineCallback callback, Mark mark, ReadOnlineResult result) {
        this.callback = callback;
        this.mark = mark;
        this.result = result;
    }
}
