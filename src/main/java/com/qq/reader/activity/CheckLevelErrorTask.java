/*
 * Runnable that hands the callback's activity and book key to
 * ReaderPageActivity.onCheckLevelLocked, the same step CheckLevelLockTask runs.
 */
package com.qq.reader.activity;

public class CheckLevelErrorTask implements Runnable {
    public final CheckLevelCallback callback;
    @Override
    public void run() {
        ReaderPageActivity.onCheckLevelLocked(callback.activity, callback.bookKey);
    }
    public CheckLevelErrorTask(CheckLevelCallback callback) {
        this.callback = callback;
    }
}
