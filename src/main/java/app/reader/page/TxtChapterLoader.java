package app.reader.page;

import com.qq.reader.model.book.entity.book.QRBook;
import textpage.ReaderTextPage;

public class TxtChapterLoader {
    public QRBook qRBook;
    public app.reader.page.ReadPageInfo createPage;
    public TxtChapterLoader(QRBook qRBook) {
        this.qRBook = qRBook;
    }
    public ReadPageInfo createPage(ReaderTextPage readerTextPage) {
        return createPage;
    }
}
