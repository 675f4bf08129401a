package com.qq.reader.entity;

/**
 * A book the user has not read to its end, as the reading settings keep it (JSON): the book, whether
 * it has since been read to the end, and when it was last read.
 */
public class ReadEndBean {
    private String bookId;
    private boolean readEnd;
    private long finallyReadTime;

    public String getBookId() {
        return bookId;
    }

    public boolean isReadEnd() {
        return readEnd;
    }

    public long getFinallyReadTime() {
        return finallyReadTime;
    }
}
