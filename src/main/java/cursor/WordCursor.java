package cursor;

/**
 * A place at the first element of a paragraph cursor.
 */
public class WordCursor {

    private final PageInfo2 paragraph;

    public WordCursor(PageInfo2 paragraph) {
        this.paragraph = paragraph;
    }

    public int getParagraphIndex() {
        return paragraph.paragraphIndex;
    }
}
