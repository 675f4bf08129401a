package app.reader;

/**
 * Reader-side global constants.
 */
public class ReaderConstants {
    /**
     * 16384 is 16 * 1024. The field is not final, so it can be reassigned.
     */
    public static int bufferSize = 16384;
}
