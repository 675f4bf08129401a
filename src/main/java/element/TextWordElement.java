package element;

public class TextWordElement {
    public boolean endOfLine;
    public boolean isEndOfLine() {
        return endOfLine;
    }
}
