package com.qq.reader.bookhandle.db.handle;

import com.google.gson.Gson;
import com.qq.reader.common.mark.Mark;

import bookmark.BookmarkPrefs;

/**
 * Keeps the position each book was last left at (in the book store's lastmark table), apart from
 * the shelf copy, so reading or listening resumes there even when the shelf copy is older.
 */
public class LocalSaveLastBookmarkHandle {

    /**
     * Stores where the reader left the book: its mark, the open mode and the offsets of the page.
     * The book is also remembered as the last one read, for the continue-reading guide.
     */
    public static void saveLastBookmark(Mark mark, int openMode, int lastOffset, long pageOffset) {
        if (mark != null) {
            BookmarkHandle.getInstance().saveLastMark(mark, openMode, lastOffset, pageOffset);
            BookmarkPrefs.setLastReadMark(mark.getId(), new Gson().toJson(mark));
        }
    }

    public static void saveLastMark(Mark mark) {
        saveLastBookmark(mark, 0, 0, 0L);
    }

    public static void save(Mark mark) {
        saveLastMark(mark);
    }

    /** The position the book was last left at, or null. */
    public static Mark getLastMark(long bookId) {
        return BookmarkHandle.getInstance().getLastMark(String.valueOf(bookId));
    }
}
