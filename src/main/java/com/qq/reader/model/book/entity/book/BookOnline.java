/*
 * Book type whose chapters are never parsed automatically, per isAutoParserChapter.
 */
package com.qq.reader.model.book.entity.book;

/**
 * 线上书籍
*/
public class BookOnline extends QRBook {
    public BookOnline() { }
    
    @Override
    public boolean isAutoParserChapter() {
        return false;
    }
    
}
