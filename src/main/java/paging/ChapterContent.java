package paging;

import layout.TextLine;
import position.TextPosition;

/**
 * A line of a chapter's text: the places where it starts and ends, and the place of each of its
 * characters.
 */
public class ChapterContent extends TextLine {
    public TextPosition startPosition;
    public TextPosition endPosition;
    public TextPosition[] positions;

    public TextPosition getStartPosition() {
        return startPosition;
    }

    public TextPosition getEndPosition() {
        return endPosition;
    }

    public TextPosition[] getPositions() {
        return positions;
    }

}
