package broadcast;

/**
 * Broadcast actions the bookstore pages listen to.
 */
public class RefreshActionConstants {
    /** A channel page reloads its columns. */
    public static final String ACTION = "com.qq.reader.bookstore.channel.refresh";
    /** The new-user channel reloads (after the user claimed a reward). */
    public static final String ACTION_CHANNEL_REFRESH = "com.qq.reader.bookstore.newuser.refresh";
    /** A multi-tab channel reloads its tabs. */
    public static final String REFRESH_ACTION = "com.qq.reader.bookstore.multitab.refresh";
    /** The rank entry's red dot was cleared. */
    public static final String ACTION_RANK_RED_DOT_CHANGED = "com.qq.reader.bookstore.rank.reddot";
}
