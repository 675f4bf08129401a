package stat;

/**
 * The reading-time statistics of this process: when the last read (or listened) time was
 * counted, by the monitor clock plus the time counted.
 */
public class ReadTimeStatistics {
    /** Monitor-clock time at which the shelf's read-time banner was made (ReadTimeTaskHelper). */
    public static int startTime;
    public static long lastReadTimestamp;
    /** Whether this process has sent its start-up event (the first tab fragment to start sends it). */
    public static boolean startupEventSent;
}
