package com.qq.reader.activity;

/**
 * Refreshes the read menu first, then runs the activity's post-profile refresh.
 */
public class ReaderPageActivity$ProtocolRefreshHandler$ProtocolRefreshListener$ProtocolRefreshUiTask implements Runnable {
    public final ReaderPageActivity$ProtocolRefreshHandler$ProtocolRefreshListener listener;
    @Override
    public void run() {
        ReaderPageActivity.getReadMenu(listener.refreshHandler.activity).refreshLoginState();
        listener.refreshHandler.activity.refreshAfterProfileUpdate();
    }
    public ReaderPageActivity$ProtocolRefreshHandler$ProtocolRefreshListener$ProtocolRefreshUiTask(ReaderPageActivity$ProtocolRefreshHandler$ProtocolRefreshListener listener) {
        this.listener = listener;
    }
}
