package paging;

import position.TextPosition;

public class ChapterContent {
    public TextPosition positions;
    public Object source;
    public int startPosition;
    public TextPosition getPositions() {
        return positions;
    }
    public Object getSource() {
        return source;
    }
    public int getStartPosition() {
        return startPosition;
    }
}
