package parser;

import bookfile.BookFile;
import reader.book.EpubBook;

public class BookParser {
    public boolean readMetaInfo;
    public void parse(BookFile bookFile) {}
    public boolean readMetaInfo(EpubBook epubBook) {
        return readMetaInfo;
    }
}
