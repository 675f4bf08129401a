package com.qq.reader.bookhandle.db.handle;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.utils.PreferenceHelper;

/**
 * Limited-free books on the shelf: a book is limited free while its mark has a discount of 0 and
 * an end time still to come; the last chapter read while free is kept per book.
 */
public class BookLimitFreeHandler {

    private static final String PREFS = "book_limit_free";
    private static final BookLimitFreeHandler INSTANCE = new BookLimitFreeHandler();

    public static BookLimitFreeHandler getInstance() {
        return INSTANCE;
    }

    private static Mark markOf(String bookId) {
        return BookmarkHandle.getInstance().getMarkByBookId(bookId, true);
    }

    public boolean isLimitFree(String bookId) {
        Mark mark = markOf(bookId);
        return mark != null && mark.isLimitFree();
    }

    public boolean isLimitFreeBook(long bookId) {
        return isLimitFree(String.valueOf(bookId));
    }

    /** Keeps the chapter last read while the book was free. */
    public void updateChapter(long bookId, int chapterId) {
        PreferenceHelper.putInt(PREFS, "chapter_" + bookId, chapterId);
    }

    /** The free period is over: the mark loses its end time and the chapter kept is dropped. */
    public void clearLimitFree(long bookId, int chapterId) {
        Mark mark = markOf(String.valueOf(bookId));
        if (mark != null) {
            mark.setLimitFreeEndTime("");
            BookmarkHandle.getInstance().updateMark(mark);
        }
        PreferenceHelper.putInt(PREFS, "chapter_" + bookId, -1);
    }
}
