package app.reader.page;

import java.util.List;
import position.TextPosition;
import xs.TextAnchor;

public class BookProgressSource {
    public String chapterTitle;
    public TextPosition endPosition;
    public int maxChapterIndex;
    public int pageTotal;
    public List pages;
    public boolean toPoint;
    public String getChapterTitle(TextAnchor textAnchor) {
        return chapterTitle;
    }
    public TextPosition getEndPosition() {
        return endPosition;
    }
    public int getMaxChapterIndex() {
        return maxChapterIndex;
    }
    public int getPageTotal() {
        return pageTotal;
    }
    public List getPages() {
        return pages;
    }
    public void release() {}
    public boolean toPoint(Object object0) {
        return toPoint;
    }
}
