/*
 * Receives notice when data is cleared and when a keyed child item becomes empty or not.
 */
package app.listener;

public interface StateListener {
    void onDataCleared();

    /**
     * 子Item状态改变的通知
     */
    void onItemStateChanged(String posKey, boolean isEmpty);
}
