/*
 * Receives the outcome of a book-detail load started by BookmarkClickListener and passes it to the
 * activity's UI thread. A successful load runs BookmarkAddRunnable to save the bookmark, and a
 * failure runs ToastRunnable. Both runnables reach the activity, the button and the controller
 * through this callback's two fields.
 */
package app.bookstore;

import app.bookdetail.BookDetailController;
import book.intro.BookIntroListener;

import org.json.JSONObject;

/**
 * @description (添加书签 详情回调)
 */
public class BookInfoCallback implements BookIntroListener {
    public final BookmarkClickListener listener;
    public final BookDetailController bookInfoHandler;

    public BookInfoCallback(BookmarkClickListener listener, BookDetailController bookInfoHandler) {
        this.listener = listener;
        this.bookInfoHandler = bookInfoHandler;
    }

    @Override
    public void onLoaded(JSONObject json) {
        listener.activity.runOnUiThread(new BookmarkAddRunnable(this));
    }

    @Override
    public void onFailed(int case_code) {
        listener.activity.runOnUiThread(new ToastRunnable(this));
    }
}
