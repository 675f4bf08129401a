package umd;

import com.qq.reader.model.book.entity.book.QRUmdBook;

public class UmdParser {
    public QRUmdBook qRUmdBook;
    public UmdParser(QRUmdBook qRUmdBook) {
        this.qRUmdBook = qRUmdBook;
    }
}
