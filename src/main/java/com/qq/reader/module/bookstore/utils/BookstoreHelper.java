package com.qq.reader.module.bookstore.utils;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.utils.CommonConfig;

import router.Router;

/**
 * The bookstore's view of the user's reading preference (the "web user like" the server or the
 * user sets; 0 = none chosen yet), and whether the featured tab was opened in this process.
 */
public class BookstoreHelper {

    /** Set once the featured (recommend) tab is selected in this process. */
    public static boolean recommendTabSelected = false;

    /** Whether the user has a reading preference. */
    public static boolean isPreferenceSelected() {
        return CommonConfig.getWebUserLike() > 0;
    }

    /**
     * Whether the main page may open on the tab the intent, the config or the saved state names;
     * a user with no reading preference yet is taken to the featured tab.
     */
    public static boolean isBookstoreEnabled() {
        return isPreferenceSelected();
    }

    /** Request code of the reading-preference page; the result goes to the activity's like-select task. */
    public static final int REQUEST_LIKE_SELECT = 0x4c53;

    /** Opens the reading-preference page for a result (from: the entry, type: the page's mode). */
    public static void openLikeSelectPage(ReaderBaseActivity activity, String from, String type) {
        Router.getInstance().build("/profilemodule/myperference/genset")
                .withString("from", from)
                .withString("type", type)
                .navigation(activity, REQUEST_LIKE_SELECT);
    }
}
