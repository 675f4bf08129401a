package kk;

public class ReaderTextPage {
    public Object d;
    public int e;
    public int chapterIndex;
    public int pageType;
    public Object d() {
        return d;
    }
    public int e(int value) {
        return e;
    }
    public void setChapterIndex(int value) {
        this.chapterIndex = value;
    }
    public void setPageType(int value) {
        this.pageType = value;
    }
}
