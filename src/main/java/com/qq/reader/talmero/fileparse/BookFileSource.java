package com.qq.reader.talmero.fileparse;

import com.qq.reader.model.book.entity.book.QRBook;

import java.io.File;

/**
 * model is a public field, so getModel returns whatever was last assigned to it.
 */
public abstract class BookFileSource {

    public QRBook getModel() {
        return this.model;
    }

    public QRBook model;

    public abstract BookFileSource parse() throws Exception;

    public abstract boolean isValid();

    public abstract boolean isEncrypted();

    public abstract boolean isCompleted();

    public abstract long getLength();
    /**
     * The book's file, or null while it is not on the device (an EPUB still to download).
     */
    public File getSource() {
        QRBook book = model;
        if (book == null || book.getBookPath() == null) {
            return null;
        }
        File file = new File(book.getBookPath());
        return file.exists() ? file : null;
    }

    /** Frees what the source holds open; sources that hold nothing have nothing to free. */
    public void release() {
    }
}
