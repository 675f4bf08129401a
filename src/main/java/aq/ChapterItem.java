package aq;

public class ChapterItem {
    public int chapterIndex;
    public int endLine;
    public boolean startLine;
    public boolean cached;
    public long charOffset;
    public int pageIndex;
    public int getChapterIndex() {
        return chapterIndex;
    }
    public int getEndLine() {
        return endLine;
    }
    public boolean getStartLine() {
        return startLine;
    }
    public void setCached(boolean value) {
        this.cached = value;
    }
    public void setCharOffset(long value) {
        this.charOffset = value;
    }
    public void setEndLine(int value) {
        this.endLine = value;
    }
    public void setPageIndex(int value) {
        this.pageIndex = value;
    }
    public void setStartLine(int value) {
        this.startLine = value;
    }
}
