package highlight;

/**
 * The stretch of a note to mark on the page: its start and end, the book, each end's chapter and
 * offset in it, the note's kind, and whether the book is read online (positions by chapter).
 */
public class NoteHighlight {
    public final long start;
    public final long end;
    public final long bookId;
    public final int startChapter;
    public final long startOffset;
    public final int endChapter;
    public final long endOffset;
    public final int type;
    public boolean online;

    public NoteHighlight(long start, long end, long bookId, int startChapter, long startOffset, int endChapter,
                         long endOffset, int type) {
        this.start = start;
        this.end = end;
        this.bookId = bookId;
        this.startChapter = startChapter;
        this.startOffset = startOffset;
        this.endChapter = endChapter;
        this.endOffset = endOffset;
        this.type = type;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
