/*
 * On the UI thread, tells the reading page the profile has arrived, passing the handler's book
 * key.
 */
package com.qq.reader.activity;

public class ProtocolUiRefreshTask implements Runnable {
    public final ProtocolResultListener listener;
    @Override
    public void run() {
        ReaderPageActivity.onProtocolUiRefresh(listener.taskHandler.activity, listener.taskHandler.bookKey);
    }
    public ProtocolUiRefreshTask(ProtocolResultListener listener) {
        this.listener = listener;
    }
}
