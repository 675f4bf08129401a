package refresh;

/**
 * What a pull-to-refresh view tells the screen that holds it: a refresh was asked for (onRefresh),
 * the list wants its next page (onLoadMore), and how the pull goes: started, its state
 * (0 idle, 1 pulling, 2 ready to release, 3 refreshing), ended, released too early (onRefreshCancel)
 * and the refresh finished.
 */
public interface ListPageCallback {

    void onRefresh();

    default void onLoadMore() {
    }

    default void onPullStart() {
    }

    default void onStateChanged(int state) {
    }

    default void onPullEnd() {
    }

    default void onRefreshCancel() {
    }

    default void onRefreshComplete() {
    }
}
