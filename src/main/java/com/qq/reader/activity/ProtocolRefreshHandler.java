/*
 * When doTask receives 1, creates a UserProfileManager, registers a ProtocolRefreshListener built
 * from this handler and starts the profile request. Any other value does nothing.
 */
package com.qq.reader.activity;

import app.login.IntTask;

import com.qq.reader.common.readertask.protocol.UserProfileManager;

public class ProtocolRefreshHandler implements IntTask {
    public final ReaderPageActivity activity;
    @Override
    public void doTask(int i) {
        if (i == 1) {
            UserProfileManager userProfileManager = new UserProfileManager();
            userProfileManager.addCallback(new ProtocolRefreshListener(this));
            userProfileManager.requestProfile();
        }
    }
    public ProtocolRefreshHandler(ReaderPageActivity activity) {
        this.activity = activity;
    }
}
