package com.qq.reader.module.bookstore.search;

import android.app.Activity;
import android.widget.AbsListView;

/**
 * The filter bar above search results, as the result fragment drives it.
 */
public interface SearchTabView2 {

    void setVisibility(int visibility);

    void setTabInfo(SearchTabInfo tabInfo);

    void setSearchTabListener(SearchTabEventAdapter listener);

    SearchTabEventListener getSearchTabListener();

    /** Closes the bar's popup for the activity; true if something changed. */
    boolean dismissForActivity(Activity activity);

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollState);

    void onScrollStateChanged(AbsListView view, int scrollState);

    void onRefreshStateChanged(boolean isLast);

    void onLoadStateChanged(boolean canLoadMore, boolean isLast);

    /** A page of results arrived (more: appended to the shown ones). */
    default void onDataLoaded(boolean more, boolean fromFilter) {
        onLoadStateChanged(true, false);
    }

    /** A search starts; fromFilter: the filter changed it. */
    default void onFilterChanged(boolean fromFilter) {
        onRefreshStateChanged(false);
    }
}
