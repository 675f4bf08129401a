package com.qq.reader.bookhandle.db.handle;

/**
 * One entry of the browsing history: a book, audiobook or comic the user opened. {@code author}
 * holds the time it was last opened (the list shows it as a date).
 */
public class HistoryRecord {
    /** 0 a book, 2 an audiobook; other types are comics and web pages. */
    public int type;
    public String bookId;
    public String title;
    public String cover;
    public long author;
}
