package reading;

public class ChapterItem {
    public int lineIndex;
    public int pageNumber;
    public long startOffset;
    public int getLineIndex() {
        return lineIndex;
    }
    public int getPageNumber() {
        return pageNumber;
    }
    public long getStartOffset() {
        return startOffset;
    }
}
