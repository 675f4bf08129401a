package aq;

public class TextPosition {
    public Object c;
    public int d;
    public Object e;
    public boolean chapterId;
    public int chapterIndex;
    public boolean chapterOffset;
    public int offset;
    public int point;
    public Object l;
    public Object o;
    public Object p;
    public int fromChapter;
    public String lineKey;
    public Object c() {
        return c;
    }
    public int d() {
        return d;
    }
    public Object e() {
        return e;
    }
    public boolean getChapterId() {
        return chapterId;
    }
    public int getChapterIndex() {
        return chapterIndex;
    }
    public boolean getChapterOffset() {
        return chapterOffset;
    }
    public int getOffset() {
        return offset;
    }
    public int getPoint() {
        return point;
    }
    public Object l(long value) {
        return l;
    }
    public Object o(int value0, int value1) {
        return o;
    }
    public Object p(String string0) {
        return p;
    }
    public void setChapterInfo(int value0, int value1) {}
    public void setFromChapter(int value) {
        this.fromChapter = value;
    }
    public void setLineKey(String string0) {
        this.lineKey = string0;
    }
    public void setPoint(int value) {
        this.point = value;
    }
    public void setPoint(long value) {
        this.point = value;
    }
}
