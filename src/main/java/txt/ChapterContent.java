package txt;

import text.TextPosition;

public class ChapterContent {
    public TextPosition positions;
    public TextPosition getPositions() {
        return positions;
    }
}
