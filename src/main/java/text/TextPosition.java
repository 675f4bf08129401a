package text;

public class TextPosition {
    public int chapterId;
    public long offset;
    public int startOffset;
    public String description;
    public int position;
    public int getChapterId() {
        return chapterId;
    }
    public long getOffset() {
        return offset;
    }
    public int getStartOffset() {
        return startOffset;
    }
    public void setDescription(String string0) {
        this.description = string0;
    }
    public void setOffset(long value) {
        this.offset = value;
    }
    public int setPosition(int value0, int value1) {
        return position;
    }
}
