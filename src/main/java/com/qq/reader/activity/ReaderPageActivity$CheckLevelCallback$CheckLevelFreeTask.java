package com.qq.reader.activity;

/**
 * Runs the free-book reaction on mHandler.
 */
public class ReaderPageActivity$CheckLevelCallback$CheckLevelFreeTask implements Runnable {
    public final ReaderPageActivity$CheckLevelCallback callback;
    @Override
    public void run() {
        ReaderPageActivity.onCheckLevelFree(callback.activity);
    }
    public ReaderPageActivity$CheckLevelCallback$CheckLevelFreeTask(ReaderPageActivity$CheckLevelCallback callback) {
        this.callback = callback;
    }
}
