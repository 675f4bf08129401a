package parser;

import java.util.Locale;

import bookfile.BookFile;

/**
 * The parser for a book file, by its kind: EPUB files (and zip containers holding an EPUB
 * package) are read by EpubParser.
 */
public class ParserRegistry {
    private static final ParserRegistry instance = new ParserRegistry();
    private final EpubParser epubParser = new EpubParser();

    public static ParserRegistry getInstance() {
        return instance;
    }

    /** null when no parser reads this file. */
    public BookParser getParser(BookFile file) {
        if (file == null) {
            return null;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".epub") || file.child(EpubParser.CONTAINER).exists()) {
            return epubParser;
        }
        return null;
    }
}
