/*
 * Navigates and resolves chapter files through a ChapterList. Neighbouring chapters are found by a
 * linear search of the path list and then checked on disk by joining the entry's prefix with its
 * path. Most other methods delegate to the list, whose kind, prefix or URL based, decides how
 * prefixes are built. setChapters stores the chapters on the book before rebuilding the list's
 * index, which reads them back from the book, so that order matters.
 */
package book.content;

import format.epub.common.chapter.EPubChapter;
import format.epub.common.text.model.PlainTextModel;

import bookfile.BookFile;
import parser.BookParser;
import parser.ParserRegistry;
import book.util.PathConstants;
import reader.book.BookInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 按章节列表组织的书籍模型缓存
 */
public final class ChapterBookCache extends BookModelCache {

    public ChapterList chapters;

    public ChapterBookCache(BookInterface book, ChapterList chapters) {
        super(book);
        this.chapters = chapters;

        defaultModel = new PlainTextModel(null, book.getLanguage(), imageMap);
    }

    /**
     * 获取下一章节
     */
    public String getNextChapter(String currentPath) {
        // With paths [a, b, c], current b gives index 1, pre-incremented to 2, so c is returned if
        // prefix(2) + c exists. Current c or an unknown path returns null.
        int index = this.indexOfChapter(currentPath);
        if (index >= 0 && ++index < this.chapters.getCount()) {
            currentPath = this.chapters.getPath(index);
            BookFile file = BookFile.fromPath(this.chapters.getPrefix(index) + currentPath);
            return file.exists() ? currentPath : null;
        } else {
            return null;
        }
    }

    public String getPreviousChapter(String currentPath) {
        int index = this.indexOfChapter(currentPath);
        // An unknown path gives -1, and the first chapter drops to -1 after the decrement; both
        // return null.
        if (index >= 0 && --index >= 0) {
            currentPath = this.chapters.getPath(index);
            BookFile file = BookFile.fromPath(this.chapters.getPrefix(index) + currentPath);
            return file.exists() ? currentPath : null;
        } else {
            return null;
        }
    }

    public int indexOfChapter(String path) {
        for (int i = 0; i < this.chapters.getCount(); ++i) {
            // path must be non-null. The first match wins, so a duplicated path resolves to its
            // earliest index.
            if (path.equals(this.chapters.getPath(i))) {
                return i;
            }
        }
        return -1;
    }

    public boolean isCustomReaderBook() {
        // Returns the parser's own parse result, so true means a registered parser accepted this
        // cache; with no parser the result is false.
        BookParser parser = ParserRegistry.getInstance().getParser(book.getFile());
        if (parser == null) {
            return false;
        } else return parser.parse(this);
    }

    public void setChapters(List<EPubChapter> chapters) {
        // The book must hold the new chapters before rebuildIndex runs, since the index reads them
        // from the book.
        this.getBook().setEPubChapter(chapters);
        this.chapters.rebuildIndex();
    }

    public static ChapterBookCache create(BookInterface book, ChapterList chapters) {
        return new ChapterBookCache(book, chapters);
    }

    public void addOffset(long offset) {
        this.chapters.addOffset(offset);
    }

    public String getBaseUrl() {
        // The base URL is the fixed URL prefix followed directly by the book's cache directory.
        return PathConstants.URL_PREFIX + this.cacheDir;
    }

    public String resolvePath(String relativePath) {
        return this.chapters.resolvePath(relativePath);
    }

    public String getPrefixAt(int index) {
        return this.chapters.getPrefix(index);
    }

    public long getOffsetAt(int index) {
        return this.chapters.getOffset(index);
    }

    public List<String> getPaths() {
        return this.chapters.getPaths();
    }

    public int getChapterCount() {
        return this.chapters.getCount();
    }

    public String getPathAt(int index) {
        // Negative indexes return null, but indexes past the end reach List.get and throw.
        if (index < 0) {
            return null;
        } else {
            return this.chapters.getPath(index);
        }
    }

    public void setBaseUrl(String url) {
        this.chapters.setBaseUrl(url);
    }

    public void setPaths(ArrayList<String> paths) {
        this.chapters.setPaths(paths);
    }
    
}
