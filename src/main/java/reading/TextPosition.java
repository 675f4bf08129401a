package reading;

public class TextPosition {
    public int chapterIndex;
    public int lineType;
    public long offset;
    public long seekOffset;
    public int getChapterIndex() {
        return chapterIndex;
    }
    public int getLineType() {
        return lineType;
    }
    public long getOffset() {
        return offset;
    }
    public void set(int value0, int value1) {}
    public void set(int value0, long value1) {}
    public void setSeekOffset(long value) {
        this.seekOffset = value;
    }
}
