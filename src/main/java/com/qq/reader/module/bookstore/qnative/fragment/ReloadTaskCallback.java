/*
 * Profile callback that refreshes the detail fragment on the main thread after any profile result;
 * profile errors do nothing.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import com.qq.reader.common.readertask.protocol.UserProfileManager;

import threading.MainThreadRunner;

public class ReloadTaskCallback implements UserProfileManager.ProfileCallback {
    private final BookDetailFragment fragment;

    public ReloadTaskCallback(BookDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProfileReceived(final int errorCode, boolean isBindStatus) {
        // Error code and bind status are ignored, so even a failed result triggers the reload.
        MainThreadRunner.runOnMainThread(this::reloadDetail);
    }


    @Override
    public void onProfileError() {

    }

    private void reloadDetail() {
        fragment.refresh();
    }
}
