package layout;

public class PageInfo2 {
    public layout.ParagraphElement element;
    public layout.PageInfo2 next;
    public int paragraphCount;
    public boolean startIndex;
    public ParagraphElement getElement(int value) {
        return element;
    }
    public layout.PageInfo2 getNext() {
        return next;
    }
    public int getParagraphCount() {
        return paragraphCount;
    }
}
