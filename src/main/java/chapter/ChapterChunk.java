package chapter;

/**
 * One range of a book file that the read-aloud player fetches and speaks at a time: the bytes
 * startPoint..endPoint (both inclusive) of chapter index. ready is false while the range is not
 * yet filled in, and the player then speaks a placeholder sentence.
 */
public class ChapterChunk {
    public final int index;
    public final long startPoint;
    public final long endPoint;
    public final boolean ready;

    public ChapterChunk(int index, long startPoint, long endPoint, boolean ready) {
        this.index = index;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.ready = ready;
    }
}
