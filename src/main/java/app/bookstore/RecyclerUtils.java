/*
 * Tells whether a vertical list has come to rest at its end: the scroll state is idle and the view
 * cannot scroll further down.
 */
package app.bookstore;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerUtils {
    /**
     * (是否在列表底部)
     * @param newState 滚动状态
     */
    public static boolean isAtBottom(RecyclerView recyclerView, int newState) {
        // 未滚动，处理一下垂直方向：如果不能再向下滚动了，那就到底了。
        return newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1);
    }
}
