/*
 * Captures a book's path, name and encoding from a book or a mark, so chapter loading can work
 * from one small value.
 */
package app.mark;

import androidx.annotation.NonNull;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.model.book.entity.book.QRBook;

public class BookSnapshot {

    public String bookPath;

    public String bookName;

    public int encoding;

    /**
     * Leaves both strings null and the encoding at 0.
     */
    public BookSnapshot() {
    }

    public BookSnapshot(@NonNull QRBook book) {
        this.bookPath = book.getBookPath();
        this.bookName = book.getBookName();
        this.encoding = book.getEncoding();
    }

    public BookSnapshot(@NonNull Mark mark) {
        this.bookPath = mark.getBookPath();
        this.bookName = mark.getBookName();
        this.encoding = mark.getEncoding();
    }

}
