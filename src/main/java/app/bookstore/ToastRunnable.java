/*
 * Shows a toast saying book info failed, in the activity held by the callback's listener;
 * BookInfoCallback.onFailed posts it to the UI thread.
 */
package app.bookstore;

import com.qq.reader.bookstore.R;
import com.qq.reader.core.utils.ToastUtil;

public class ToastRunnable implements Runnable {
    public final BookInfoCallback callback;

    public ToastRunnable(BookInfoCallback bookInfoCallback) {
        callback = bookInfoCallback;
    }

    @Override
    public void run() {
        ToastUtil.showTextToast(callback.listener.activity, callback.listener.activity.getString(R.string.toast_book_info_failed));
    }
}
