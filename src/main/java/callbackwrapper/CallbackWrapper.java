package callbackwrapper;

import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.talmero.fileparse.BookFileSource;

import callback.ChapterFetchCallback;
import threading.MainThreadRunner;

/**
 * Hands a data source's fetch result to the wrapped callback on the main thread, whatever thread
 * the fetch ran on. A null callback drops the result.
 */
public class CallbackWrapper implements ChapterFetchCallback {
    private final ChapterFetchCallback callback;

    public CallbackWrapper(ChapterFetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(final BookFileSource source) {
        if (callback == null) {
            return;
        }
        MainThreadRunner.post(new MainThreadRunner.UiRunnable() {
            @Override
            public void runOnUiThread() {
                callback.onSuccess(source);
            }
        });
    }

    @Override
    public void onFailure(final int code, final ReadOnlineResult result) {
        if (callback == null) {
            return;
        }
        MainThreadRunner.post(new MainThreadRunner.UiRunnable() {
            @Override
            public void runOnUiThread() {
                callback.onFailure(code, result);
            }
        });
    }
}
