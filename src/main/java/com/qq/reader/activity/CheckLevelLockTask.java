/*
 * Runnable that hands the callback's activity and book key to
 * ReaderPageActivity.onCheckLevelLocked, the locked outcome of the level check.
 */
package com.qq.reader.activity;

public class CheckLevelLockTask implements Runnable {
    public final CheckLevelCallback callback;
    @Override
    public void run() {
        ReaderPageActivity.onCheckLevelLocked(callback.activity, callback.bookKey);
    }
    public CheckLevelLockTask(CheckLevelCallback callback) {
        this.callback = callback;
    }
}
