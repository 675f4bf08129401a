package settings;

/**
 * Switches of the feed cards' development aids.
 */
public class ClassifyStatistics {
    /** Feed cards fill themselves with made-up books instead of the server's (off). */
    public static boolean testEnabled = false;
}
