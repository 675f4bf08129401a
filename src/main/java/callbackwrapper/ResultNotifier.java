package callbackwrapper;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.model.book.entity.book.QREPubBook;

import java.util.List;

import callback.BookListCallback;
import format.epub.common.chapter.EPubChapter;
import threading.MainThreadRunner;

/**
 * Hands an epub book's loaded chapter list to a {@link BookListCallback} on the main thread. A null
 * callback drops the result.
 */
public class ResultNotifier {
    private final BookListCallback callback;

    public ResultNotifier(BookListCallback callback) {
        this.callback = callback;
    }

    public void notifyLoaded(final QREPubBook book, final List<EPubChapter> chapters, final List<Mark> marks,
                             final boolean synced) {
        if (callback == null) {
            return;
        }
        MainThreadRunner.post(new MainThreadRunner.UiRunnable() {
            @Override
            public void runOnUiThread() {
                callback.onBookListLoaded(book, chapters, marks, synced);
            }
        });
    }
}
