package parser;

import bookfile.BookFile;
import reader.book.EpubBook;

// P3SKEL
public class BookParser {
    public boolean readMetaInfo;
    public void parse(BookFile bookFile) {}
    public boolean readMetaInfo(EpubBook epubBook) {
        return readMetaInfo;
    }
}
