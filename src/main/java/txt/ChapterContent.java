package txt;

import text.TextPosition;

// P3SKEL
public class ChapterContent {
    public TextPosition positions;
    public TextPosition getPositions() {
        return positions;
    }
}
