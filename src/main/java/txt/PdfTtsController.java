package txt;

import app.reader.page.TxtChapterLoader;
import reader.pagination.PageLayout;
import text.TextPosition;

// P3SKEL
public class PdfTtsController {
    public double percent;
    public PageLayout layoutChapter;
    public TxtChapterLoader chapterLoader;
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
