package booknote;

/**
 * One note of a book as the note list shows it: the chapter it is in, its place in the text
 * (offset, and the start and end points of the noted passage) and its kind.
 */
public class NoteEntry {
    private int chapterId;
    private long offset;
    private long startPoint;
    private long endPoint;
    private int type;

    public int getChapterId() {
        return chapterId;
    }

    public long getOffset() {
        return offset;
    }

    public long getStartPoint() {
        return startPoint;
    }

    public long getEndPoint() {
        return endPoint;
    }

    public int getType() {
        return type;
    }
}
