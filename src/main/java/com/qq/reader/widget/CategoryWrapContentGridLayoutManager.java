/*
 * Grid layout manager that keeps an IndexOutOfBoundsException during child layout from crashing
 * the list. onAttachedToWindow stores the RecyclerView so the catch block can read its adapter.
 * When that adapter is a ShelfMarkV2Adapter, the adapter's modes, counts and last item are packed
 * into a new exception and sent to CrashReport; with any other adapter the error is dropped
 * without a report.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.model.ShelfMark;
import com.qq.reader.view.ShelfMarkV2Adapter;
import com.tencent.feedback.eup.CrashReport;

public class CategoryWrapContentGridLayoutManager extends GridLayoutManager {

    /**
     * This stays null until the manager is attached, and while it is null the catch block returns
     * without reporting.
     */
    public RecyclerView recyclerView;

    public CategoryWrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CategoryWrapContentGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            if (recyclerView == null) {
                return;
            }
            if (!(recyclerView.getAdapter() instanceof ShelfMarkV2Adapter)) {
                return;
            }
            ShelfMarkV2Adapter adapter = (ShelfMarkV2Adapter) this.recyclerView.getAdapter();
            // The last data item shows where the data ran out; a null item or a type 1 mark is
            // given placeholder text instead of an id and type.
            ShelfMark mark = adapter.getItem(adapter.getDataCount() - 1);
            String lastMarkInfo = " last null or group mark ";
            if (mark != null && mark.shelfMarkType != 1) {
                lastMarkInfo = " id : " + mark.currentMark.getId() + " type " + mark.currentMark.getType();
            }

            // The message puts the data count beside the item, header and footer counts so a
            // mismatch between data and adapter positions is visible, followed by the original
            // message.
            Exception exception = new Exception("CategoryGroupShelf IndexOutOfBoundsException state " +
                    " is shelf edit mode " + adapter.isResetScreen() +
                    " is shelf select mode " + adapter.isSelectMode() +
                    " is shelf data size " + adapter.getDataCount() +
                    " is shelf item size " + adapter.getItemCount() +
                    " footer layout count " + adapter.getFooterLayoutCount() +
                    " header layout count " + adapter.getHeaderLayoutCount() +
                    " real header layout count " + (adapter.getHeaderLayout() == null ? 0 : adapter.getHeaderLayout().getChildCount()) +
                    " last mark status " + lastMarkInfo +
                    "\n errMsg:\n" + e.getMessage());
            CrashReport.handleCatchException(Thread.currentThread(), exception, null, null, false);
        }
    }

}
