package com.qq.reader.activity;

/**
 * Code -5 ends in the same locked reaction as checkLevel 8.
 */
public class ReaderPageActivity$CheckLevelCallback$CheckLevelErrorTask implements Runnable {
    public final ReaderPageActivity$CheckLevelCallback callback;
    @Override
    public void run() {
        ReaderPageActivity.onCheckLevelLocked(callback.activity, callback.bookKey);
    }
    public ReaderPageActivity$CheckLevelCallback$CheckLevelErrorTask(ReaderPageActivity$CheckLevelCallback callback) {
        this.callback = callback;
    }
}
