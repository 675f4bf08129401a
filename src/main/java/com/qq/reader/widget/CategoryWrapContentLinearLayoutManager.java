/*
 * Linear layout manager that catches an IndexOutOfBoundsException thrown while laying out children
 * and reports it instead of crashing. The RecyclerView saved in onAttachedToWindow gives the catch
 * block its adapter. For a ShelfMarkV2Adapter, the mode flags, data and item counts, header and
 * footer counts and last item go into a new exception sent to CrashReport; for any other adapter
 * the error is ignored.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.model.ShelfMark;
import com.qq.reader.view.ShelfMarkV2Adapter;
import com.tencent.feedback.eup.CrashReport;

public class CategoryWrapContentLinearLayoutManager extends LinearLayoutManager {

    /**
     * Set only on attach; while it is null, a caught error is not reported.
     */
    public RecyclerView recyclerView;

    public CategoryWrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CategoryWrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
            // If this throws, the rest of this layout pass is skipped and the exception does not
            // propagate.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            if (recyclerView == null) {
                return;
            }
            if (!(recyclerView.getAdapter() instanceof ShelfMarkV2Adapter)) {
                return;
            }
            ShelfMarkV2Adapter adapter = (ShelfMarkV2Adapter) this.recyclerView.getAdapter();
            // Index data count minus one picks the last data item; a null item or a type 1 mark is
            // described by placeholder text, and any other by its id and type.
            ShelfMark mark = adapter.getItem(adapter.getDataCount() - 1);
            String lastMarkInfo = " last null or group mark ";
            if (mark != null && mark.shelfMarkType != 1) {
                lastMarkInfo = " id : " + mark.currentMark.getId() + " type " + mark.currentMark.getType();
            }
            // Comparing the data count with the item, header and footer counts shows whether
            // adapter positions and data disagreed; the original message is appended.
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
            // The exception is already caught, so layout carries on; CrashReport receives it only
            // as a report.
            CrashReport.handleCatchException(Thread.currentThread(), exception, null, null, false);
        }
    }
}
