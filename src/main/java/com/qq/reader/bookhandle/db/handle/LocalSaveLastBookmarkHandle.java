package com.qq.reader.bookhandle.db.handle;

import com.qq.reader.common.mark.Mark;

/**
 * Keeps the position each book was last left at (in the book store's lastmark table), apart from
 * the shelf copy, so reading or listening resumes there even when the shelf copy is older.
 */
public class LocalSaveLastBookmarkHandle {

    /**
     * Stores where the reader left the book: its mark, the open mode and the offsets of the page.
     */
    public static void saveLastBookmark(Mark mark, int openMode, int lastOffset, long pageOffset) {
        if (mark != null) {
            BookmarkHandle.getInstance().saveLastMark(mark, openMode, lastOffset, pageOffset);
        }
    }

    public static void saveLastMark(Mark mark) {
        saveLastBookmark(mark, 0, 0, 0L);
    }

    public static void save(Mark mark) {
        saveLastMark(mark);
    }

    public static void b(Mark mark) {
        saveLastMark(mark);
    }

    /** The position the book was last left at, or null. */
    public static Mark getLastMark(long bookId) {
        return BookmarkHandle.getInstance().getLastMark(String.valueOf(bookId));
    }
}
