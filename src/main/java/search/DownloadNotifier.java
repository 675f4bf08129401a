package search;

import android.app.Activity;

import app.ad.route.ReaderJumpUtil;

/**
 * Opens the search page for a qurl ("search" server): with the key typed in, and where the
 * search was started from.
 */
public class DownloadNotifier {

    public static void openSearch(Activity activity, String key, String from) {
        if (activity == null) {
            return;
        }
        ReaderJumpUtil.openSearch(activity, from, key, null);
    }

    public static void startSearch(Activity activity, String keyword, String from) {
        openSearch(activity, keyword, from);
    }
}
