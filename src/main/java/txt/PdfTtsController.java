package txt;

import app.reader.page.TxtChapterLoader;
import com.qq.reader.model.book.entity.book.QRBook;
import java.util.List;
import reader.pagination.PageLayout;
import position.TextPosition;

public class PdfTtsController {
    public List buildPages;
    public double percent;
    public PageLayout layoutChapter;
    public TxtChapterLoader chapterLoader;
    public List buildPages(PageLayout pageLayout, QRBook qRBook, long value2, boolean value3) {
        return buildPages;
    }
    public double getPercent(TextPosition textPosition) {
        return percent;
    }
    public PageLayout layoutChapter(long value0, long value1, boolean value2, boolean value3) {
        return layoutChapter;
    }
    public void setChapterLoader(TxtChapterLoader txtChapterLoader) {
        this.chapterLoader = txtChapterLoader;
    }
}
