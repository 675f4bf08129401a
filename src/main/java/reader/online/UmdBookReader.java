/*
 * Reads a UMD book as a single layout. On first open the parser, if it is a UmdParser, turns the
 * file into one string, which is wrapped in a ChapterPageLayout and cached in textLayout until
 * release. Every content query goes through getCurrentChapter, which opens lazily and gives null
 * on an I/O error. setParser must come before the first open, or an empty text is cached.
 */
package reader.online;

import com.qq.reader.model.book.entity.book.QRUmdBook;
import com.qq.reader.talmero.fileparse.BookFileSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import chunk.ReadChunk;
import position.TextPosition;
import reader.pagination.ChapterPageLayout;
import reader.pagination.PageLayout;
import umd.UmdParser;
import umd.UmdParserBase;

/**
 * A UMD book read whole: its parser gives the text, held as one UTF-16LE buffer (two bytes a
 * character), laid out like a text file.
 */
public class UmdBookReader extends AbstractBookInput {

    public UmdParserBase parser;

    /**
     * Fails early when the book's path is not a regular file, and records the file's length on the
     * book; a null book or path skips both.
     */
    public UmdBookReader(QRUmdBook book) throws FileNotFoundException {
        this.model = book;
        if (book != null && book.getBookPath() != null) {
            File file = new File(book.getBookPath());
            if (!file.isFile()) {
                throw new FileNotFoundException(file.getPath());
            }
            book.setLength(file.length());
        }
    }

    public void setParser(UmdParserBase parser) {
        this.parser = parser;
    }

    public File getFile() {
        return new File(model.getBookPath());
    }

    public RandomAccessFile getRandomAccessFile() throws IOException {
        return new RandomAccessFile(getFile(), "r");
    }

    @Override
    public String getCharset() {
        return "UTF-16LE";
    }

    @Override
    public BookFileSource parse() throws Exception {
        open();
        return this;
    }

    /**
     * Synchronized so that concurrent first calls build only one layout; later calls return the
     * cache, so a parser set afterwards has no effect until release.
     */
    public synchronized PageLayout open() throws IOException {
        if (textLayout != null) {
            return textLayout;
        }
        // A null parser or any other parser type gives an empty text, since instanceof is false
        // for both.
        String text = parser instanceof UmdParser ? ((UmdParser) parser).readText(getFile()) : "";
        ChapterPageLayout layout = new ChapterPageLayout();
        layout.bookContext = this;
        layout.charOffset = 0;
        // Two bytes for each UTF-16 unit, so 1000 characters give a byteCount of 2000.
        layout.byteCount = text.length() * 2;
        // The whole book is this one layout, so it is already complete.
        layout.isCompleted = true;
        layout.text = text;
        textLayout = layout;
        return layout;
    }

    @Override
    public PageLayout getCurrentChapter() {
        try {
            return open();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean nextPage() {
        return backLayout != null;
    }

    @Override
    public boolean prevPage() {
        return frontLayout != null;
    }

    @Override
    public boolean isBeginningReached() {
        // True whenever the text opens, because the single layout is both the first and the last.
        return getCurrentChapter() != null;
    }

    @Override
    public boolean isEndReached() {
        return getCurrentChapter() != null;
    }

    @Override
    public boolean isFirstPage(PageLayout layout) {
        // Compares by identity, so an equal but distinct layout does not count as first.
        return layout != null && layout == textLayout;
    }

    @Override
    public boolean isPageEnd(PageLayout layout, int index) {
        return layout != null && layout.isCompleted;
    }

    @Override
    public boolean seekTo(TextPosition pos) {
        PageLayout layout = getCurrentChapter();
        // With a byteCount of 2000, an offset of 2000 is accepted and 2001 is rejected.
        if (layout == null || pos.getOffset() > layout.byteCount) {
            return false;
        }
        // The place is only stored; the page engine reads pendingLine when it next picks up this
        // layout.
        layout.pendingLine = pos;
        return true;
    }

    @Override
    public boolean hasContent() {
        PageLayout layout = getCurrentChapter();
        return layout != null && layout.text.length() > 0;
    }

    @Override
    public ReadChunk readCurrentChunk() {
        PageLayout layout = getCurrentChapter();
        if (layout == null) {
            return null;
        }
        charLayout = layout;
        return new ReadChunk(layout.text, getCharset(), 0, layout.byteCount);
    }

    @Override
    public ReadChunk readChunkAt(TextPosition pos) {
        PageLayout layout = getCurrentChapter();
        if (layout == null) {
            return null;
        }
        charLayout = layout;
        int from = charIndexOf(layout, pos);
        // The chunk starts at the place's character, and its byte start is recomputed from that
        // character index.
        return new ReadChunk(layout.text.substring(from), getCharset(), byteOffsetOf(layout, from), layout.byteCount);
    }

    @Override
    public boolean isValid() {
        return model != null && getFile().isFile();
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }

    @Override
    public boolean isCompleted() {
        return true;
    }

    @Override
    public long getLength() {
        return model == null ? 0 : getFile().length();
    }

    @Override
    public void release() {
        // Dropping the cache makes the next open parse the file again.
        textLayout = null;
        charLayout = null;
    }
}
