package model;

public class TextPosition {
    public int compareTo;
    public Object chapterOffset;
    public Object offset;
    public int compareTo(model.TextPosition textPosition) {
        return compareTo;
    }
    public Object setChapterOffset(int value0, long value1) {
        return chapterOffset;
    }
    public Object setOffset(long value) {
        return offset;
    }
}
