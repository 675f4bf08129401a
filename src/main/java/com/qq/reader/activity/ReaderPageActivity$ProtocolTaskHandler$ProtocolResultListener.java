package com.qq.reader.activity;

import com.qq.reader.common.readertask.protocol.UserProfileManager;

/**
 * Profile errors are ignored. Success moves the refresh onto the UI thread, and the callback
 * arguments are not used.
 */
public class ReaderPageActivity$ProtocolTaskHandler$ProtocolResultListener implements UserProfileManager.ProfileCallback {
    public final ReaderPageActivity$ProtocolTaskHandler taskHandler;
    @Override
    public void onProfileError() {
    }
    @Override
    public void onProfileReceived(int i, boolean z) {
        taskHandler.activity.runOnUiThread(new ReaderPageActivity$ProtocolTaskHandler$ProtocolResultListener$ProtocolUiRefreshTask(this));
    }
    public ReaderPageActivity$ProtocolTaskHandler$ProtocolResultListener(ReaderPageActivity$ProtocolTaskHandler taskHandler) {
        this.taskHandler = taskHandler;
    }
}
