/*
 * Runnable that hands the callback's activity to ReaderPageActivity.onCheckLevelFree, the free
 * outcome of the level check.
 */
package com.qq.reader.activity;

public class CheckLevelFreeTask implements Runnable {
    public final CheckLevelCallback callback;
    @Override
    public void run() {
        ReaderPageActivity.onCheckLevelFree(callback.activity);
    }
    public CheckLevelFreeTask(CheckLevelCallback callback) {
        this.callback = callback;
    }
}
