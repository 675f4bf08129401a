package readinfo;

/**
 * What the online chapter request needs to know about the current reader: who reads (userKey)
 * and whether they read fast, in which case more chapters are fetched ahead.
 */
public class PageReadInfo {

    final String userKey;
    /**
     * Successful requests in a row, each within ReadInfoManager.FAST_INTERVAL of the one before.
     */
    int quickRequests;
    long lastRequestTime;

    PageReadInfo(String userKey) {
        this.userKey = userKey;
    }

    public String getUserKey() {
        return userKey;
    }

    /**
     * A reader who asked for chapters quickly at least three times in a row.
     */
    public boolean isFastReader() {
        return quickRequests >= 3;
    }
}
