package xs;

public class ContentElement {
    public Object elementAreas;
    public Object endCursor;
    public Object startCursor;
    public Object getElementAreas() {
        return elementAreas;
    }
    public Object getEndCursor() {
        return endCursor;
    }
    public Object getStartCursor() {
        return startCursor;
    }
}
