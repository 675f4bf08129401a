package reader.online;

import com.qq.reader.model.book.entity.book.QRTxtBook;
import com.qq.reader.talmero.fileparse.BookFileSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;

import chunk.ReadChunk;
import position.TextPosition;
import reader.pagination.ChapterPageLayout;
import reader.pagination.PageLayout;

/**
 * Reads a plain text file: the whole file is one buffer, decoded in the book's charset, and its
 * places are byte offsets into the file. A byte-order mark at the start is skipped, so the text
 * begins at the mark's length. An online book reads each chapter file through one of these, with
 * the chapter index as the buffer's startPos.
 */
public class TxtBookReader extends AbstractBookInput {

    public int position;

    /** The book's length is the size of its file (0 while the file is missing). */
    public TxtBookReader(QRTxtBook book) throws FileNotFoundException {
        this.model = book;
        if (book != null && book.getBookPath() != null) {
            book.setLength(new File(book.getBookPath()).length());
        }
    }

    public void setOwner(OnlineBookInput owner) {
        this.owner = owner;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public File getFile() {
        return new File(model.getBookPath());
    }

    public java.io.RandomAccessFile getRandomAccessFile() throws IOException {
        return new java.io.RandomAccessFile(getFile(), "r");
    }

    @Override
    public BookFileSource parse() throws Exception {
        open();
        return this;
    }

    /**
     * Reads and decodes the file once; later calls keep the buffer.
     */
    public synchronized PageLayout open() throws IOException {
        if (textLayout != null) {
            return textLayout;
        }
        File file = getFile();
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String charset = getCharset();
        int bom = bomLength(bytes, charset);
        ChapterPageLayout layout = new ChapterPageLayout();
        layout.bookContext = this;
        layout.charOffset = bom;
        layout.byteCount = bytes.length - bom;
        layout.startPos = position;
        layout.isCompleted = true;
        try {
            layout.text = new String(bytes, bom, bytes.length - bom, charset);
        } catch (UnsupportedEncodingException e) {
            layout.text = new String(bytes, bom, bytes.length - bom, java.nio.charset.StandardCharsets.UTF_8);
        }
        textLayout = layout;
        return layout;
    }

    static int bomLength(byte[] b, String charset) {
        if (b.length >= 3 && (b[0] & 0xff) == 0xef && (b[1] & 0xff) == 0xbb && (b[2] & 0xff) == 0xbf
                && "UTF-8".equalsIgnoreCase(charset)) {
            return 3;
        }
        if (b.length >= 2 && charset.startsWith("UTF-16")
                && (((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xfe) || ((b[0] & 0xff) == 0xfe && (b[1] & 0xff) == 0xff))) {
            return 2;
        }
        return 0;
    }

    @Override
    public PageLayout getCurrentChapter() {
        try {
            return open();
        } catch (IOException e) {
            return null;
        }
    }

    public PageLayout getPrevChapter() {
        return frontLayout;
    }

    public PageLayout getNextChapter() {
        return backLayout;
    }

    /** The text of the chapter read now (its heading line first); "" when its file can't be read. */
    public String getCurrentTitle() {
        PageLayout layout = getCurrentChapter();
        return layout == null ? "" : layout.text;
    }

    /** The file is read whole: the first call reads it, and there is no buffer after this one. */
    @Override
    public boolean nextPage() {
        return textLayout == null ? getCurrentChapter() != null : backLayout != null;
    }

    @Override
    public boolean prevPage() {
        return frontLayout != null;
    }

    public boolean prevChapter() {
        return prevPage();
    }

    public void moveToNext() {
        nextPage();
    }

    @Override
    public boolean isBeginningReached() {
        return getCurrentChapter() != null;
    }

    @Override
    public boolean isEndReached() {
        return getCurrentChapter() != null;
    }

    @Override
    public boolean isFirstPage(PageLayout layout) {
        return layout != null && layout == textLayout && frontLayout == null;
    }

    @Override
    public boolean isPageEnd(PageLayout layout, int index) {
        return layout != null && layout.isCompleted;
    }

    public boolean isLayoutEnd(PageLayout layout) {
        return layout != null && layout.isCompleted;
    }

    /**
     * The buffer is made ready and the position is kept as its pending line, where the pages are
     * laid out from. False when the file can't be read or the position lies past its end.
     */
    public boolean jumpTo(TextPosition pos) {
        PageLayout layout = getCurrentChapter();
        if (layout == null) {
            return false;
        }
        long offset = layout.startPos > 0 ? pos.getChapterOffset() : pos.getOffset();
        if (offset > layout.charOffset + layout.byteCount) {
            return false;
        }
        layout.pendingLine = pos;
        return true;
    }

    @Override
    public boolean seekTo(TextPosition position) {
        return jumpTo(position);
    }

    public boolean restoreLayout(boolean flip, PageLayout layout) {
        textLayout = layout;
        return layout != null;
    }

    public BookFileSource copy() throws FileNotFoundException {
        TxtBookReader copy = new TxtBookReader((QRTxtBook) model);
        copy.textLayout = textLayout;
        copy.position = position;
        copy.owner = owner;
        return copy;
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
        return new ReadChunk(layout.text, getCharset(), layout.charOffset, layout.charOffset + layout.byteCount);
    }

    @Override
    public ReadChunk readChunkAt(TextPosition pos) {
        PageLayout layout = getCurrentChapter();
        if (layout == null) {
            return null;
        }
        charLayout = layout;
        int from = charIndexOf(layout, pos);
        return new ReadChunk(layout.text.substring(from), getCharset(),
                layout.charOffset + byteOffsetOf(layout, from), layout.charOffset + layout.byteCount);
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
        textLayout = null;
        frontLayout = null;
        backLayout = null;
        charLayout = null;
    }
}
