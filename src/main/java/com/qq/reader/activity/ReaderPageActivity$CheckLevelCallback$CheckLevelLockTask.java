package com.qq.reader.activity;

/**
 * Runs the locked-book reaction for bookKey on mHandler.
 */
public class ReaderPageActivity$CheckLevelCallback$CheckLevelLockTask implements Runnable {
    public final ReaderPageActivity$CheckLevelCallback callback;
    @Override
    public void run() {
        ReaderPageActivity.onCheckLevelLocked(callback.activity, callback.bookKey);
    }
    public ReaderPageActivity$CheckLevelCallback$CheckLevelLockTask(ReaderPageActivity$CheckLevelCallback callback) {
        this.callback = callback;
    }
}
