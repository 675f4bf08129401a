package com.qq.reader.module.bookstore.qnative.fragment;

/**
 * A tab of the rank screen: the rank page of the tab's rank type (boy, girl, publish, listen;
 * UrlBuilder.currentRankKey, set by the screen when the tab is shown).
 */
public class NativePageFragmentForNewRank extends NativePageFragmentforOther {

    /** The tab is shown: its page is loaded again for the current rank type. */
    public void reloadData() {
        refresh();
    }
}
