package readline;

public class AdLineInfo {
    public int pageSpan;
    public long positionId;
    public int top;
    public int getPageSpan() {
        return pageSpan;
    }
    public long getPositionId() {
        return positionId;
    }
    public int getTop() {
        return top;
    }
}
