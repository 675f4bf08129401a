/*
 * calculate returns the public calculate field whatever source, book and ints it receives, so
 * assigning that field sets the result.
 */
package com.qq.reader.module.readpage;

import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.talmero.fileparse.BookFileSource;

public class ReadPositionCalculator {
    public long calculate;
    public long calculate(BookFileSource bookFileSource, QRBook qRBook, int value2, int value3) {
        return calculate;
    }
}
