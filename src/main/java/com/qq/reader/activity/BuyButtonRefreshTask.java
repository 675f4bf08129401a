/*
 * Runnable posted to the activity's handler that redraws the reader pages after the buy button is
 * shown, skipping the redraw while no page switcher exists.
 */
package com.qq.reader.activity;

public class BuyButtonRefreshTask implements Runnable {
    public final ReadOnlineCallback callback;
    @Override
    public void run() {
        if (callback.activity.pageSwitcher != null) {
            callback.activity.pageSwitcher.refreshPages();
        }
    }
    public BuyButtonRefreshTask(ReadOnlineCallback callback) {
        this.callback = callback;
    }
}
