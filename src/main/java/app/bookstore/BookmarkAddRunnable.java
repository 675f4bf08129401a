/*
 * Saves the bookmark taken from a loaded book-detail controller and updates the button that
 * started the load. It runs on the UI thread after BookInfoCallback.onLoaded. On success it shows
 * the added label and, for a logged-in user, queues a cloud action for the book; if saving fails
 * it puts back the add label.
 */
package app.bookstore;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;

import app.cloudaction.CloudActionRequest;

/**
 * @description (添加书签 Runnable)
 */
public class BookmarkAddRunnable implements Runnable {
    public final BookInfoCallback callback;

    public BookmarkAddRunnable(BookInfoCallback bookInfoCallback) {
        callback = bookInfoCallback;
    }

    @Override
    public void run() {
        Mark mark = callback.bookInfoHandler.getMark();
        // If the controller produced no mark there is nothing to save, and the button text stays
        // as it was.
        if (mark == null) return;

        mark.setCurChapterId(-1);
        if (ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addBookmark(mark)) {
            callback.listener.button.setText(callback.listener.activity.getString(R.string.bookmark_added));

            if (ServiceLocator.getService(LoginService.class).isLogin()) {
                // 上报用户行为
                CloudActionRequest action = new CloudActionRequest(mark.getBookId(), 1, 0, 0L);
                ServiceLocator.getService(BookHandleService.class).getCloudActionManager().addAction(action, false, null);
            }
        } else {
            callback.listener.button.setText(callback.listener.activity.getString(R.string.bookmark_add));
        }
    }
}
