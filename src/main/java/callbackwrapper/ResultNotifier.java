package callbackwrapper;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.model.book.entity.book.QREPubBook;

import java.util.List;

import callback.BookListCallback;
import format.epub.common.chapter.EPubChapter;
import threading.MainThreadRunner;

/**
 * Hands a data source's chapter list to the wrapped callback on the main thread, whatever thread
 * the list was read on. A null callback drops the list.
 */
public class ResultNotifier {
    private final BookListCallback callback;

    public ResultNotifier(BookListCallback callback) {
        this.callback = callback;
    }

    public void notifyLoaded(final QREPubBook book, final List<EPubChapter> chapters, final List<Mark> marks, final boolean synced) {
        if (callback == null) {
            return;
        }
        MainThreadRunner.post(() -> callback.onBookListLoaded(book, chapters, marks, synced));
    }
}
