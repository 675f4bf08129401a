/*
 * Receives the result of a book info query made for a claimed free book. A load posts
 * AddBookmarkRunnable to the activity's UI thread, which reads the bookmark from bookInfoHandler
 * and shows toastText. A failure is only logged, so the book is then not added.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.util.Log;

import com.qq.reader.activity.ReaderBaseActivity;

import org.json.JSONObject;

import app.bookdetail.BookDetailController;
import book.intro.BookIntroListener;

public class BookInfoQueryListener implements BookIntroListener {
    public final BaseNewUserLimitFreeStyle style;

    public final ReaderBaseActivity activity;

    public final BookDetailController bookInfoHandler;

    public final String toastText;

    @Override
    public void onFailed(int failCode) {
        Log.e("NewUserLimitFreeStyle", "onQueryFailed failCode = " + failCode);
    }

    @Override
    public void onLoaded(JSONObject distributeJson) {
        activity.runOnUiThread(new AddBookmarkRunnable(this));
    }

    public BookInfoQueryListener(BaseNewUserLimitFreeStyle style, ReaderBaseActivity activity, BookDetailController bookInfoHandler, String toastText) {
        this.style = style;
        this.activity = activity;
        this.bookInfoHandler = bookInfoHandler;
        this.toastText = toastText;
    }
}
