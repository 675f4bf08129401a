package parser;

import app.image.DelegatingImageSource;
import book.content.ChapterBookCache;
import bookfile.BookFile;
import reader.book.EpubBook;

/**
 * Reads one kind of book file: its meta information (title, authors, language, tags, table of
 * contents) and its cover.
 */
public abstract class BookParser {
    /** Fills the book's meta information; false when the file cannot be read as this kind. */
    public abstract boolean readMetaInfo(EpubBook book);

    /** The cover image of the book file, or null when it has none. */
    public abstract DelegatingImageSource parse(BookFile file);

    /** Reads the book into the cache: its chapters; false when the file cannot be read. */
    public abstract boolean parse(ChapterBookCache cache);
}
