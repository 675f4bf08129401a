/*
 * Works out which adapter data positions a RecyclerView shows and hands that range to a data
 * provider. notifyVisibleItems gets the adapter, calls collectVisibleRange to fill a two-slot
 * array, then passes the adapter's data and the range to dispatchVisibility along with the
 * scroll-idle and pause flags.
 */
package app.bookstore;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.bookstore.base.BaseDataProvider;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;

/**
 * Recycler expose and visibility-detection utilities.
 */
public class RecyclerExposureHelper {

    /**
     * Collect visible range from RecyclerView layout manager into a reusable 2-element array.
     *
     * @param recyclerView The RecyclerView
     * @param adapter      The adapter (header count subtracted)
     * @param visibleRange Pre-allocated int[2]: [0]=first, [1]=last visible position
     */
    public static void collectVisibleRange(RecyclerView recyclerView, BaseQuickAdapter adapter, int[] visibleRange) {
        // Layout managers other than linear or staggered leave visibleRange as it was.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Layout positions include header views, so the header count is subtracted to get data
            // indices. With one header and positions 0..4 visible, the range becomes -1..3.
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition() - adapter.getHeaderLayoutCount();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition() - adapter.getHeaderLayoutCount();
            visibleRange[0] = firstVisibleItemPosition;
            visibleRange[1] = lastVisibleItemPosition;
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            // All spans are read. Header count is subtracted as above.
            int[] firstVisibleItemPositions = staggeredManager.findFirstVisibleItemPositions(null);
            int[] lastVisibleItemPositions = staggeredManager.findLastVisibleItemPositions(null);
            // Each span reports its own first and last positions; the range takes the smallest
            // first and the largest last. Firsts {3,2} and lasts {7,9} give 2..9, or 1..8 with one
            // header.
            int first = firstVisibleItemPositions[0];
            int last = lastVisibleItemPositions[0];
            for (int i = 1; i < firstVisibleItemPositions.length; i++) {
                first = Math.min(first, firstVisibleItemPositions[i]);
                last = Math.max(last, lastVisibleItemPositions[i]);
            }
            visibleRange[0] = first - adapter.getHeaderLayoutCount();
            visibleRange[1] = last - adapter.getHeaderLayoutCount();
        }
    }

    /**
     * Send visible-range event to the corresponding data provider.
     */
    public static void notifyVisibleItems(RecyclerView recyclerView, BaseDataProvider mBaseDataProvider, boolean scrollIdle, boolean isPause) {
        if (recyclerView == null) return;
        if (mBaseDataProvider == null) return;
        RecyclerView.Adapter baseQuickAdapter = recyclerView.getAdapter();
        BaseQuickAdapter adapter = (BaseQuickAdapter) baseQuickAdapter;
        if (adapter == null) return;
        // A new array on each call, so its zeros remain when the layout manager is neither linear
        // nor staggered.
        int[] visibleRange = new int[2];
        collectVisibleRange(recyclerView, adapter, visibleRange);
        mBaseDataProvider.dispatchVisibility(adapter.getData(), visibleRange[0], visibleRange[1], scrollIdle, isPause);
    }
}
