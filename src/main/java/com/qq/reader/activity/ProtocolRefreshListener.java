/*
 * Hears the user profile result and, once it arrives, hands the refresh to the handler's activity
 * on its UI thread; a profile error does nothing.
 */
package com.qq.reader.activity;

import com.qq.reader.common.readertask.protocol.UserProfileManager;

public class ProtocolRefreshListener implements UserProfileManager.ProfileCallback {
    public final ProtocolRefreshHandler refreshHandler;
    @Override
    public void onProfileError() {
    }
    @Override
    public void onProfileReceived(int i, boolean z) {
        // The callback's values are not passed on.
        refreshHandler.activity.runOnUiThread(new ProtocolRefreshUiTask(this));
    }
    public ProtocolRefreshListener(ProtocolRefreshHandler refreshHandler) {
        this.refreshHandler = refreshHandler;
    }
}
