package paging;

import java.util.ArrayList;
import java.util.List;

import element.TextElementArea;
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
    /** Where each character is drawn, filled as the line is drawn (the text selection's areas). */
    public List<TextElementArea> elementAreas = new ArrayList<>();

    public TextPosition getStartPosition() {
        return startPosition;
    }

    public TextPosition getEndPosition() {
        return endPosition;
    }

    public TextPosition[] getPositions() {
        return positions;
    }

    public List<TextElementArea> getElementAreas() {
        return elementAreas;
    }

    /** The line's text. */
    public String getText() {
        return resource.getText();
    }
}
