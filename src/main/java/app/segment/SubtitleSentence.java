package app.segment;

/** A sentence of a spoken segment: where it starts in the chapter's text and how many characters it spans. */
public class SubtitleSentence {
    private int startOffset;
    private int length;

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getStart() {
        return startOffset;
    }

    public int getLength() {
        return length;
    }

    public int startOffset() {
        return startOffset;
    }

    /** Exclusive end: start 10 with length 5 gives 15. */
    public int endOffset() {
        return startOffset + length;
    }
}
