package tb;

/**
 * Process-wide flags of the reading statistics.
 */
public class ReadTimeStatistics {
    /** The startup event goes out once per process. */
    public static boolean startupEventReported = false;
}
