package app.reader.page;

import bq.ChapterPage;
import com.qq.reader.model.book.entity.book.QRBook;

public class OfflineResource {
    public QRBook qRBook;
    public Object buildPage;
    public int chapterIndex;
    public String chapterName;
    public OfflineResource(QRBook qRBook) {
        this.qRBook = qRBook;
    }
    public Object buildPage(ChapterPage chapterPage) {
        return buildPage;
    }
    public void setChapterIndex(int value) {
        this.chapterIndex = value;
    }
    public void setChapterName(String string0) {
        this.chapterName = string0;
    }
}
