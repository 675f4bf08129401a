/*
 * Text book entity filled either from an explicit name, path, author, encoding, URL and network
 * id, or from a Mark plus a charset. Its chapters are not auto-parsed.
 */
package com.qq.reader.model.book.entity.book;

import com.qq.reader.common.mark.Mark;

public class QRTxtBook extends QRBook{

    private static final long serialVersionUID = -2212058193370545905L;

    public QRTxtBook(String bookName, String bookPath, String author, int encoding,String soSoUrl,long bookNetId) {
        mBookName = bookName;
        mBookPath = bookPath;
        mAuthor = author;
        mEncoding = encoding;
        this.mSoSoUrl = soSoUrl;
        setBookNetId(bookNetId);
    }
    
    /**
     * In this form the book path comes from the mark's file directory, and the encoding comes from
     * the separate charset argument.
     */
    public QRTxtBook(Mark mark, int charset) {
        mBookName = mark.getBookName();
        mBookPath = mark.getFileDir();
        mAuthor = mark.getAuthor();
        mEncoding = charset;
        mSoSoUrl = mark.getSoSoUrl();
        setBookNetId(mark.getBookId());
    }
    

    @Override
    public boolean isAutoParserChapter() {
        return false;
    }

}
