/*
 * Holds one process-wide static field, shelfChanged, of untyped value.
 */
package statistics;

public class ReaderState {
    public static Object shelfChanged;
}
