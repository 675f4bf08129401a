package com.qq.reader.module.bookstore.utils;

import com.qq.reader.common.utils.CommonConfig;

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
}
