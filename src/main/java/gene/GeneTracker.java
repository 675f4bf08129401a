package gene;

/**
 * When the reading gene page last started over with its data fetched anew: reset(time) marks it,
 * null meaning now.
 */
public class GeneTracker {

    private static final GeneTracker INSTANCE = new GeneTracker();

    private long resetTime;

    public static GeneTracker getInstance() {
        return INSTANCE;
    }

    public void reset(Long time) {
        resetTime = time == null ? System.currentTimeMillis() : time;
    }
}
