/*
 * Runs on the UI thread after a profile update: the reading menu refreshes its login state first,
 * then the activity refreshes itself.
 */
package com.qq.reader.activity;

public class ProtocolRefreshUiTask implements Runnable {
    public final ProtocolRefreshListener listener;
    @Override
    public void run() {
        ReaderPageActivity.getReadMenu(listener.refreshHandler.activity).refreshLoginState();
        listener.refreshHandler.activity.refreshAfterProfileUpdate();
    }
    public ProtocolRefreshUiTask(ProtocolRefreshListener listener) {
        this.listener = listener;
    }
}
