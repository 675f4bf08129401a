package com.qq.reader.activity;

/**
 * Posted to the handler. The controller may be absent, so it is checked first.
 */
public class ReaderPageActivity$ReadOnlineCallback$BuyButtonRefreshTask implements Runnable {
    public final ReaderPageActivity$ReadOnlineCallback callback;
    @Override
    public void run() {
        if (callback.activity.pageSwitcher != null) {
            callback.activity.pageSwitcher.refreshPages();
        }
    }
    public ReaderPageActivity$ReadOnlineCallback$BuyButtonRefreshTask(ReaderPageActivity$ReadOnlineCallback callback) {
        this.callback = callback;
    }
}
