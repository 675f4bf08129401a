/*
 * Adds the book held by a BookInfoQueryListener to the local bookmarks on the UI thread. On
 * success it shows the listener's toast text and, for a logged-in user, queues a cloud action so
 * the server learns of the new bookmark.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.text.TextUtils;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.utils.ToastUtil;

import app.cloudaction.CloudActionRequest;

public class AddBookmarkRunnable implements Runnable {
    public final BookInfoQueryListener listener;

    @Override
    public void run() {
        final Mark mark = listener.bookInfoHandler.getMark();

        if (mark == null) {
            return;
        }

        mark.setCurChapterId(-1);
        boolean succeed = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                .addBookmark(mark);
        // Nothing happens when adding fails, and the toast is skipped when the text is empty.
        if (succeed) {
            if (!TextUtils.isEmpty(listener.toastText)) {
                ToastUtil.showToastLong(listener.activity, listener.toastText);
            }

            // 同步服务器
            if (ServiceLocator.getService(LoginService.class).isLogin()) {
                // The action carries the book id and is queued on the cloud action manager, not
                // sent here.
                CloudActionRequest addMarkAction = new CloudActionRequest(
                        mark.getBookId(), 1,
                        0, 0L);
                ServiceLocator.getService(BookHandleService.class).getCloudActionManager()
                        .addAction(addMarkAction, false, null);
            }
        }
    }

    public AddBookmarkRunnable(BookInfoQueryListener listener) {
        this.listener = listener;
    }
}
