package textlayout;

public class ElementList {
    public textlayout.TextLine element;
    public int size;
    public TextLine getElement(int value) {
        return element;
    }
    public int size() {
        return size;
    }
}
