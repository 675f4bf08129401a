package com.qq.reader.activity;

/**
 * Base of the main page (the activity with the bottom tab bar). Fragments in a tab reach their
 * host through it: {@link #showMessage} switches to a tab by id (e.g. "main_tab_bookshelf" on
 * back from another tab), {@link #isPageReady} tells whether a tab has been shown yet.
 */
public class MainTabActivity extends ReaderBaseActivity {

    /** Switches to the tab with this id; the base page has no tabs. */
    public void showMessage(String tabId) {
    }

    /** Whether the first tab has been shown. */
    public boolean isPageReady() {
        return true;
    }
}
