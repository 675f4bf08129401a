package xs;

import cursor.WordCursor;

/** A place in an EPUB chapter's text to look its title up by. */
public class TextAnchor {
    public WordCursor cursor;

    public void setCursor(WordCursor cursor) {
        this.cursor = cursor;
    }
}
