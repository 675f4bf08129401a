package paging;

public class ReaderTextPage {
    public int chapterId;
    public boolean endPosition;
    public int startPosition;
    public int type;
    public int getChapterId() {
        return chapterId;
    }
    public boolean getEndPosition() {
        return endPosition;
    }
    public int getStartPosition() {
        return startPosition;
    }
    public void setChapterId(int value) {
        this.chapterId = value;
    }
    public void setType(int value) {
        this.type = value;
    }
}
