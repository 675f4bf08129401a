package epub.reader;

import position.TextPosition;

/**
 * A page engine that reads an EPUB book chapter by chapter (EpubReaderModel inputs only): it
 * numbers the book's chapters and finds the one a place falls in.
 */
public interface BookSource {

    int getChapterTotal();

    /**
     * The chapter index of the place relative to the engine's window: 0 inside it, below 0 before
     * it, above 0 after it.
     */
    int indexOf(TextPosition position);

    /** The place where the engine's shown page ends. */
    TextPosition getEndPosition();
}
