package element;

// P3SKEL
public class TextWordElement {
    public boolean endOfLine;
    public boolean isEndOfLine() {
        return endOfLine;
    }
}
