/*
 * Profile callback that reloads the detail fragment on the main thread after a profile arrives,
 * but only while a user is logged in; profile errors are ignored.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import android.os.Handler;
import android.os.Looper;

import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.readertask.protocol.UserProfileManager;
import com.qq.reader.ServiceLocator;

public class LoginRefreshCallback implements UserProfileManager.ProfileCallback {
    private final BookDetailFragment fragment;


    public LoginRefreshCallback(BookDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProfileReceived(int i, boolean b) {
        // Posting to the main looper runs the login check and refresh on the UI thread, whatever
        // thread delivers the profile.
        new Handler(Looper.getMainLooper()).post(this::refreshIfLoggedIn);
    }

    @Override
    public void onProfileError() {
    }

    private void refreshIfLoggedIn() {
        // With no logged-in user nothing is refreshed.
        if (ServiceLocator.getService(LoginService.class).getLoginUser() == null) {
            return;
        }

        fragment.refresh();
    }
}
