package chunk;

/**
 * A run of book text handed to the sentence parsers: the text, its encoding (null for text that
 * is not byte-addressed, such as epub pages), and where it starts and ends in the book. The
 * producer numbers chunks through setIndex.
 */
public class ReadChunk {
    private final String content;
    private final String encoding;
    private final long start;
    private final long end;
    private int index;
    private Object tag;
    private long bookId;
    private int chapterId;

    public ReadChunk(String content, String encoding, long start, long end) {
        this.content = content;
        this.encoding = encoding;
        this.start = start;
        this.end = end;
    }

    public String getContent() {
        return content;
    }

    public String getText() {
        return content;
    }

    public String getEncoding() {
        return encoding;
    }

    public long getStart() {
        return start;
    }

    public long getStartOffset() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Object getTag() {
        return tag;
    }

    public long getBookId() {
        return bookId;
    }

    public int getChapterId() {
        return chapterId;
    }

    /** The chapter (of an online book) the chunk was read from. */
    public void setChapterIndex(int chapterId) {
        this.chapterId = chapterId;
    }
}
