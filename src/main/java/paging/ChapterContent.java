package paging;

import java.util.ArrayList;
import java.util.List;

import element.TextElementArea;
import layout.TextLine;
import page.BookResource;
import position.TextPosition;
import reader.pagination.PageLayout;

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
    /** The layout whose text the line was cut from, and the chapter it lies in (0: a place in the book). */
    public PageLayout source;
    public int chapterIndex;

    public ChapterContent() {
    }

    public ChapterContent(PageLayout source, BookResource line, int chapterIndex) {
        this.source = source;
        this.resource = line;
        this.chapterIndex = chapterIndex;
    }

    public PageLayout getSource() {
        return source;
    }

    /** The place of each character; the line runs from the first to the last of them. */
    public void setPositions(TextPosition[] positions) {
        this.positions = positions;
        if (positions.length > 0) {
            startPosition = positions[0];
            endPosition = positions[positions.length - 1];
        }
    }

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
