package xs;

import cursor.WordCursor;
import element.TextElementArea;

import java.util.List;

import layout.TextLine;

/**
 * A line of an EPUB chapter's text: the places of its first and last characters and the laid-out
 * areas of its elements, top to bottom and left to right.
 */
public class ContentElement extends TextLine {
    public WordCursor startCursor;
    public WordCursor endCursor;
    public List<TextElementArea> elementAreas;

    public List<TextElementArea> getElementAreas() {
        return elementAreas;
    }

    public WordCursor getEndCursor() {
        return endCursor;
    }

    public WordCursor getStartCursor() {
        return startCursor;
    }
}
