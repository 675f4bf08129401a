/*
 * Keeps the lines and pages in plain lists; the getters return these lists and the setters replace
 * them by reference, so callers edit the held lists directly.
 */
package ys;

import aq.ChapterItem;

import java.util.ArrayList;
import java.util.List;

import page.BookResource;

/**
 * The lines of a PageLayout and the pages they are grouped in, with the index of the last line
 * read.
 */
public class LineList {
    private List<BookResource> lines = new ArrayList<>();
    private List<ChapterItem> pages = new ArrayList<>();
    private int lastIndex;

    public void addLine(BookResource line) {
        lines.add(line);
    }

    /**
     * Adds at the exact index; an index below 0 or past the line count throws.
     */
    public void addLineAt(int index, BookResource line) {
        lines.add(index, line);
    }

    /**
     * Clamps the index into 0..size first: with 6 lines, index 10 appends at 6 and index -1
     * inserts at 0.
     */
    public void insertLineAt(int index, BookResource line) {
        lines.add(Math.max(0, Math.min(index, lines.size())), line);
    }

    public void addLines(int index, List<BookResource> list) {
        // Inserts the whole list in order starting at index; the index must lie in 0..size.
        lines.addAll(index, list);
    }

    public BookResource getLine(int index) {
        return lines.get(index);
    }

    public int getLineCount() {
        return lines.size();
    }

    public List<BookResource> getLines() {
        return lines;
    }

    public void setLines(List<BookResource> lines) {
        this.lines = lines;
    }

    public List<ChapterItem> getPages() {
        return pages;
    }

    public void setPages(List<ChapterItem> pages) {
        this.pages = pages;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }
}
