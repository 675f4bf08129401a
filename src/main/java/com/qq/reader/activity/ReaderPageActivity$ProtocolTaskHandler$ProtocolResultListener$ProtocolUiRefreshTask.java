package com.qq.reader.activity;

/**
 * Runs on the UI thread and passes the captured activity and bookKey to the refresh.
 */
public class ReaderPageActivity$ProtocolTaskHandler$ProtocolResultListener$ProtocolUiRefreshTask implements Runnable {
    public final ReaderPageActivity$ProtocolTaskHandler$ProtocolResultListener listener;
    @Override
    public void run() {
        ReaderPageActivity.onProtocolUiRefresh(listener.taskHandler.activity, listener.taskHandler.bookKey);
    }
    public ReaderPageActivity$ProtocolTaskHandler$ProtocolResultListener$ProtocolUiRefreshTask(ReaderPageActivity$ProtocolTaskHandler$ProtocolResultListener listener) {
        this.listener = listener;
    }
}
