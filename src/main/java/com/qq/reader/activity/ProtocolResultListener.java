/*
 * Hears the user profile result for the task handler's book and queues ProtocolUiRefreshTask on
 * the activity's UI thread; a profile error does nothing.
 */
package com.qq.reader.activity;

import com.qq.reader.common.readertask.protocol.UserProfileManager;

public class ProtocolResultListener implements UserProfileManager.ProfileCallback {
    public final ProtocolTaskHandler taskHandler;
    @Override
    public void onProfileError() {
    }
    @Override
    public void onProfileReceived(int i, boolean z) {
        taskHandler.activity.runOnUiThread(new ProtocolUiRefreshTask(this));
    }
    public ProtocolResultListener(ProtocolTaskHandler taskHandler) {
        this.taskHandler = taskHandler;
    }
}
