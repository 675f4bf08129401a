package media.cache;

/**
 * A byte range of a file, from start (inclusive) to end (exclusive).
 */
public class Range {
    public final long start;
    public final long end;

    public Range(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
