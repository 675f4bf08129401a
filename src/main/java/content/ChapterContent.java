package content;

import page.BookResource;
import position.TextPosition;
import reader.pagination.PageLayout;

public class ChapterContent {
    public PageLayout pageLayout;
    public BookResource bookResource;
    public int value2;
    public Object elementAreas;
    public int endPosition;
    public int line;
    public int positions;
    public Object source;
    public int startPosition;
    public Object text;
    public int chapterIndex;
    public ChapterContent(PageLayout pageLayout, BookResource bookResource, int value2) {
        this.pageLayout = pageLayout;
        this.bookResource = bookResource;
        this.value2 = value2;
    }
    public Object getElementAreas() {
        return elementAreas;
    }
    public int getEndPosition() {
        return endPosition;
    }
    public int getLine() {
        return line;
    }
    public int getPositions() {
        return positions;
    }
    public Object getSource() {
        return source;
    }
    public int getStartPosition() {
        return startPosition;
    }
    public Object getText() {
        return text;
    }
    public void setPositions(TextPosition[] textPositionArray) {
        this.positions = textPositionArray;
    }
}
