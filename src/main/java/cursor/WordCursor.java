package cursor;

/**
 * A place in a paragraph cursor: an element of it and a character of that element (the first
 * element unless given).
 */
public class WordCursor {

    private final PageInfo2 paragraph;
    private int elementIndex;
    private int charIndex;

    public WordCursor(PageInfo2 paragraph) {
        this.paragraph = paragraph;
    }

    /** A place at a character of an element of the paragraph. */
    public WordCursor(PageInfo2 paragraph, int elementIndex, int charIndex) {
        this.paragraph = paragraph;
        this.elementIndex = elementIndex;
        this.charIndex = charIndex;
    }

    public int getElementIndex() {
        return elementIndex;
    }

    public int getCharIndex() {
        return charIndex;
    }

    public PageInfo2 getParagraph() {
        return paragraph;
    }

    public int getParagraphIndex() {
        return paragraph.paragraphIndex;
    }
}
