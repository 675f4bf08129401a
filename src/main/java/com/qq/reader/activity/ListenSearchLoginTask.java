/*
 * Replays a book release alert request after a login: the listen search activity registers it as
 * the next login task, and doTask rebuilds the 507 message from the saved names and sends it to
 * that activity's handler.
 */
package com.qq.reader.activity;

import android.os.Bundle;
import android.os.Message;

import app.login.IntTask;

public class ListenSearchLoginTask implements IntTask {
    public final NativeBookStoreListenSearchActivity activity;
    public final String bookName;
    public final String authorName;

    @Override
    public void doTask(int result) {
        // Re-sends the book release alert request once login has succeeded
        if (result == 1) {
            Message obtainMessage = this.activity.mHandler.obtainMessage();
            obtainMessage.what = 507;
            Bundle bundle = new Bundle();
            // The keys "bookname" and "authorname" must match the ones handleMessage reads back
            // from message.obj; any result other than 1 drops the request.
            bundle.putString("bookname", this.bookName);
            bundle.putString("authorname", this.authorName);
            obtainMessage.obj = bundle;
            this.activity.mHandler.sendMessage(obtainMessage);
        }
    }

    public ListenSearchLoginTask(NativeBookStoreListenSearchActivity activity, String bookName, String authorName) {
        this.activity = activity;
        this.bookName = bookName;
        this.authorName = authorName;
    }
}
