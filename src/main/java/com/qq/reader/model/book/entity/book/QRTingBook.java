/*
 * Book built from a network id and a path, marked with read type 1, whose chapters are not
 * auto-parsed.
 */
package com.qq.reader.model.book.entity.book;

/**
 * 听书的book
*/
public class QRTingBook extends QRBook {
   
    
    public QRTingBook(long bookNetId,String bookPath) {
        this.setBookNetId(bookNetId);
        this.setBookPath(bookPath);
        this.setReadType(1);
    }

    @Override
    public boolean isAutoParserChapter() {
        return false;
    }

}
