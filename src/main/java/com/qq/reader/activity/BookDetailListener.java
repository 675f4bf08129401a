package com.qq.reader.activity;

public class BookDetailListener {
    public com.qq.reader.activity.ReaderPageActivity readerPageActivity;
    public String string;
    public BookDetailListener(ReaderPageActivity readerPageActivity, String string) {
        this.readerPageActivity = readerPageActivity;
        this.string = string;
    }
}
