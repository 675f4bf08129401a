package com.qq.reader.talmero.fileparse;

import com.ixlefen.readbase.model.BookInfo;

/**
 * model is a public field, so getModel returns whatever was last assigned to it.
 */
public abstract class BookFileSource {

    public BookInfo getModel() {
        return this.model;
    }

    public BookInfo model;

    public abstract BookFileSource parse() throws Exception;

    public abstract boolean isValid();

    public abstract boolean isEncrypted();

    public abstract boolean isCompleted();

    public abstract long getLength();
    public void getBook() {}
    public int getBookInfo() {
        return bookInfo;
    }
    public Object getSource() {
        return source;
    }
    public void release() {}
}
