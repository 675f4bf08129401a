package element;

public class TextWordElement extends ParagraphElement {
    public boolean endOfLine;
    public boolean isEndOfLine() {
        return endOfLine;
    }
}
