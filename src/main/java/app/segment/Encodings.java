package app.segment;

/**
 * Levels of text splitting for read-aloud; any level but SENTENCE_LEVEL cuts short phrases.
 */
public class Encodings {
    public static final int SENTENCE_LEVEL = 1;
    /** Read-aloud splits into whole sentences unless asked otherwise. */
    public static final int DEFAULT = SENTENCE_LEVEL;
}
