package reader.online;

import com.qq.reader.core.utils.EncodingUtils;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.talmero.fileparse.BookFileSource;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import chunk.ReadChunk;
import position.TextPosition;
import reader.pagination.PageLayout;

/**
 * A book's text as the reader takes it in: a buffer of decoded text (a PageLayout, whose
 * charOffset is where its bytes start in the file) and the moves to the buffers before and after
 * it. TxtBookReader reads one text file; OnlineBookInput reads an online book chapter by chapter,
 * one TxtBookReader per chapter file.
 */
public abstract class AbstractBookInput extends BookFileSource {

    /** The buffer being read. */
    public PageLayout textLayout;
    /** The buffer read before it, kept so a turn back needs no new read. */
    public PageLayout frontLayout;
    /** The buffer read after it. */
    public PageLayout backLayout;
    /** The buffer the last chunk for read-aloud was taken from. */
    public PageLayout charLayout;
    public Object owner;

    /** Byte offsets of every CHECKPOINT-th character of a buffer, made on first use. */
    private static final int CHECKPOINT = 1024;
    private final Map<PageLayout, long[]> checkpoints = new WeakHashMap<>();

    public abstract PageLayout getCurrentChapter();

    public abstract boolean nextPage() throws IOException;

    public abstract boolean prevPage() throws IOException;

    public abstract boolean isBeginningReached();

    public abstract boolean isEndReached();

    public abstract boolean hasContent();

    /** Makes the buffer holding the position the current one. */
    public abstract boolean seekTo(TextPosition position);

    public abstract ReadChunk readCurrentChunk();

    public abstract ReadChunk readChunkAt(TextPosition position);

    public abstract boolean isFirstPage(PageLayout layout);

    public abstract boolean isPageEnd(PageLayout layout, int index);

    public QRBook getBookInfo() {
        return (QRBook) getModel();
    }

    public Object getOwner() {
        return owner;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    /** The charset the buffers were decoded with. */
    public String getCharset() {
        QRBook book = getBookInfo();
        return book == null ? "UTF-8" : book.getEncodingStr();
    }

    /**
     * Called when the page window reaches the first or last page of its buffers: the input moves
     * to the buffer on that side.
     */
    public void onReachBoundary(boolean prev, PageLayout layout) {
        try {
            if (prev) {
                prevPage();
            } else {
                nextPage();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Where the last readBuffer began, and its size in bytes. */
    private TextPosition readStart;
    private int readSize;

    /** Makes the buffer holding start the current one; readAll gives the size bytes from start. */
    public void readBuffer(TextPosition start, int size, boolean firstRead) {
        seekTo(start);
        readStart = start;
        readSize = size;
    }

    /** All text of the current buffer, or of the part readBuffer read. */
    public String readAll() {
        PageLayout layout = getCurrentChapter();
        if (layout == null || readStart == null) {
            return layout == null ? "" : layout.text;
        }
        TextPosition end = new TextPosition();
        if (layout.startPos > 0) {
            end.setChapterOffset(layout.startPos, readStart.getChapterOffset() + readSize);
        } else {
            end.setOffset(readStart.getOffset() + readSize);
        }
        return layout.text.substring(charIndexOf(layout, readStart), charIndexOf(layout, end));
    }

    /** The place in the book of a character of a buffer. */
    public TextPosition positionOf(PageLayout layout, int charIndex) {
        TextPosition position = new TextPosition();
        long offset = layout.charOffset + byteOffsetOf(layout, charIndex);
        if (layout.startPos > 0) {
            position.setChapterOffset(layout.startPos, offset);
        } else {
            position.setOffset(offset);
        }
        return position;
    }

    /**
     * The character of a buffer at a place in the book: the last character starting at or before
     * it, clamped to the buffer.
     */
    public int charIndexOf(PageLayout layout, TextPosition position) {
        long offset = (layout.startPos > 0 ? position.getChapterOffset() : position.getOffset()) - layout.charOffset;
        if (offset <= 0) {
            return 0;
        }
        long[] marks = checkpointsOf(layout);
        int block = 0;
        while (block + 1 < marks.length && marks[block + 1] <= offset) {
            block++;
        }
        String text = layout.text;
        int index = blockStart(text, block);
        long bytes = marks[block];
        String charset = getCharset();
        while (index < text.length()) {
            int next = Character.charCount(text.codePointAt(index));
            long width = EncodingUtils.getBytes(text.substring(index, index + next), charset).length;
            if (bytes + width > offset) {
                break;
            }
            bytes += width;
            index += next;
        }
        return Math.min(index, text.length());
    }

    /** Bytes of a buffer's text before a character, in the input's charset. */
    public long byteOffsetOf(PageLayout layout, int charIndex) {
        String text = layout.text;
        charIndex = Math.max(0, Math.min(charIndex, text.length()));
        long[] marks = checkpointsOf(layout);
        int block = charIndex / CHECKPOINT;
        if (blockStart(text, block) > charIndex) {
            block--;
        }
        return marks[block] + EncodingUtils.getBytes(text.substring(blockStart(text, block), charIndex), getCharset()).length;
    }

    /** First character of a block, moved past a surrogate pair the block boundary would split. */
    private static int blockStart(String text, int block) {
        int index = block * CHECKPOINT;
        return index > 0 && index < text.length() && Character.isLowSurrogate(text.charAt(index))
                && Character.isHighSurrogate(text.charAt(index - 1)) ? index + 1 : index;
    }

    private long[] checkpointsOf(PageLayout layout) {
        synchronized (checkpoints) {
            long[] marks = checkpoints.get(layout);
            if (marks == null) {
                String text = layout.text;
                marks = new long[text.length() / CHECKPOINT + 1];
                String charset = getCharset();
                for (int i = 1; i < marks.length; i++) {
                    marks[i] = marks[i - 1] + EncodingUtils.getBytes(
                            text.substring(blockStart(text, i - 1), blockStart(text, i)), charset).length;
                }
                checkpoints.put(layout, marks);
            }
            return marks;
        }
    }
}
