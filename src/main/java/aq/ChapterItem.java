package aq;

/**
 * A page of a PageLayout: the layout lines it spans and where its text starts. A page put in by
 * hand (an inserted ad or title page) has page index -1.
 */
public class ChapterItem {
    private int chapterIndex;
    private int startLine;
    private int endLine;
    private int pageIndex;
    private boolean cached;
    private long charOffset;

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getStartLine() {
        return startLine;
    }

    public void setStartLine(int startLine) {
        this.startLine = startLine;
    }

    public int getEndLine() {
        return endLine;
    }

    public void setEndLine(int endLine) {
        this.endLine = endLine;
    }

    /** Lines the page spans. */
    public int getSpan() {
        return endLine - startLine + 1;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    /** Where the page's text starts in the book (bytes). */
    public long getCharOffset() {
        return charOffset;
    }

    public void setCharOffset(long charOffset) {
        this.charOffset = charOffset;
    }
}
