package prefs;

import com.qq.reader.core.utils.PreferenceHelper;

/**
 * Show records of the app's own popup ads (channel adv dialog, shelf link ad and float ball),
 * which keep them to their daily limits, and the process flags of the dialog flow.
 */
public class AdPreferences {
    public static final String NAME = "ADV_SHOW";

    /** Cleared when a push opens its landing page: no popup ad over it for this process. */
    private static volatile boolean showAd = true;
    private static volatile boolean pendingQUrl = false;

    public static int getShowCount() {
        return PreferenceHelper.getInt(NAME, "show_count", 0);
    }

    public static void setShowCount(int count) {
        PreferenceHelper.putInt(NAME, "show_count", count);
    }

    public static long getFirstShowTime() {
        return PreferenceHelper.getLong(NAME, "first_show_time", 0L);
    }

    public static void setFirstShowTime(long time) {
        PreferenceHelper.putLong(NAME, "first_show_time", time);
    }

    public static long getLastShowTime() {
        return PreferenceHelper.getLong(NAME, "last_show_time", 0L);
    }

    public static void setLastShowTime(long time) {
        PreferenceHelper.putLong(NAME, "last_show_time", time);
    }

    public static void setShowAd(boolean show) {
        showAd = show;
    }

    public static boolean isDialogEnabled() {
        return showAd;
    }

    public static void setPendingQUrl(boolean pending) {
        pendingQUrl = pending;
    }
}
