package com.qq.reader.model.book.entity.book;

/** A local book in the UMD format; the reader takes its chapters from the file's own list. */
public class QRUmdBook extends QRBook {

    private static final long serialVersionUID = 1L;

    public QRUmdBook(String bookName, String bookPath, String author) {
        mBookName = bookName;
        mBookPath = bookPath;
        mAuthor = author;
    }

    @Override
    public boolean isAutoParserChapter() {
        return false;
    }
}
