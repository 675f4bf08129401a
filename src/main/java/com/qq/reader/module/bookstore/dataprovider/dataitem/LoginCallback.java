/*
 * Runs after a login that a claim button click started. Flag 1 retries the claim with the stored
 * button and book, and the task always clears itself from the activity, so it runs only once.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import com.qq.reader.activity.ReaderBaseActivity;

import app.login.IntTask;

public class LoginCallback implements IntTask {
    public final ReceiveButtonClickListener listener;

    public final ReaderBaseActivity activity;

    @Override
    public void doTask(int flag) {
        if (flag == 1) {
            listener.style.receiveFreeBook(activity, listener.button, listener.element);
        }
        activity.setLoginNextTask(null);
    }

    public LoginCallback(ReceiveButtonClickListener listener, ReaderBaseActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }
}
