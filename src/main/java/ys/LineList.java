package ys;

import aq.BookResource;
import java.util.List;

public class LineList {
    public List bookResources;
    public Object chapterItems;
    public int lastIndex;
    public BookResource line;
    public int lineCount;
    public List lines;
    public List pages;
    public void addLine(BookResource bookResource) {}
    public void addLineAt(int value0, BookResource bookResource) {}
    public void addLines(int value0, List list) {}
    public List getBookResources() {
        return bookResources;
    }
    public Object getChapterItems() {
        return chapterItems;
    }
    public int getLastIndex() {
        return lastIndex;
    }
    public BookResource getLine(int value) {
        return line;
    }
    public int getLineCount() {
        return lineCount;
    }
    public List getLines() {
        return lines;
    }
    public List getPages() {
        return pages;
    }
    public void insertLineAt(int value0, BookResource bookResource) {}
    public void setLastIndex(int value) {
        this.lastIndex = value;
    }
    public void setLines(List list) {
        this.lines = list;
    }
    public void setPages(List list) {
        this.pages = list;
    }
}
