package bq;

import aq.TextLine;

public class ChapterPage {
    public TextLine line;
    public int lineCount;
    public TextLine getLine(int value) {
        return line;
    }
    public int getLineCount() {
        return lineCount;
    }
}
