package paging;

import app.reader.page.TxtChapterLoader;
import text.TextPosition;

// P3SKEL
public class PdfTtsController {
    public double calculatePercent;
    public int maxChapterId;
    public TxtChapterLoader pageFactory;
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
