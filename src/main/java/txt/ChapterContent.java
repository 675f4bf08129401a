package txt;

import position.TextPosition;

public class ChapterContent {
    public TextPosition positions;
    public TextPosition getPositions() {
        return positions;
    }
}
