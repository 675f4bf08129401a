package paging;

import app.reader.page.TxtChapterLoader;
import com.qq.reader.model.book.entity.book.QRBook;
import java.util.List;
import reader.pagination.PageLayout;
import position.TextPosition;

public class PdfTtsController {
    public List buildPages;
    public double calculatePercent;
    public int maxChapterId;
    public TxtChapterLoader pageFactory;
    public List buildPages(PageLayout pageLayout, QRBook qRBook) {
        return buildPages;
    }
    public double calculatePercent(TextPosition textPosition, long value1) {
        return calculatePercent;
    }
    public int getMaxChapterId() {
        return maxChapterId;
    }
    public void setPageFactory(TxtChapterLoader txtChapterLoader) {
        this.pageFactory = txtChapterLoader;
    }
}
