package page;

public class ElementList {
    public page.TextLine line;
    public int lineCount;
    public TextLine getLine(int value) {
        return line;
    }
    public int getLineCount() {
        return lineCount;
    }
}
