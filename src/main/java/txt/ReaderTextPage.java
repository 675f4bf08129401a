package txt;

public class ReaderTextPage {
    public boolean endPos;
    public int startPos;
    public int chapterId;
    public int loadState;
    public boolean getEndPos() {
        return endPos;
    }
    public int getStartPos() {
        return startPos;
    }
    public void setChapterId(int value) {
        this.chapterId = value;
    }
    public void setLoadState(int value) {
        this.loadState = value;
    }
}
