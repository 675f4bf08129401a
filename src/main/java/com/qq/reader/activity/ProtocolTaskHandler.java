/*
 * When doTask receives 1, creates a UserProfileManager, registers a ProtocolResultListener built
 * from this handler and starts the profile request. Other values do nothing, and the book key is
 * held for the listener.
 */
package com.qq.reader.activity;

import app.login.IntTask;

import com.qq.reader.common.readertask.protocol.UserProfileManager;

public class ProtocolTaskHandler implements IntTask {
    public final ReaderPageActivity activity;
    public final String bookKey;
    @Override
    public void doTask(int i) {
        if (i == 1) {
            UserProfileManager userProfileManager = new UserProfileManager();
            // The listener is added before requestProfile so it is in place when the reply
            // arrives.
            userProfileManager.addCallback(new ProtocolResultListener(this));
            userProfileManager.requestProfile();
        }
    }
    public ProtocolTaskHandler(ReaderPageActivity activity, String bookKey) {
        this.activity = activity;
        this.bookKey = bookKey;
    }
}
