package com.tencent.widget;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for Tencent's widget library {@code com.tencent.widget.GridAverageGapFixedWidthItemDecoration}
 * (not served): lays out a grid of fixed-width items with equal gaps between the columns, inside
 * the given start and end padding, with the given space above and below each item (all in dp
 * except the item width, in pixels).
 */
public class GridAverageGapFixedWidthItemDecoration extends RecyclerView.ItemDecoration {
    private final float itemWidth;
    private final float topDp;
    private final float bottomDp;
    private final float startDp;
    private final float endDp;

    public GridAverageGapFixedWidthItemDecoration(float itemWidth, float topDp, float bottomDp, float startDp, float endDp) {
        this.itemWidth = itemWidth;
        this.topDp = topDp;
        this.bottomDp = bottomDp;
        this.startDp = startDp;
        this.endDp = endDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            // a grid decoration: a list (the shelf's list mode keeps it) lays out its rows as they are
            return;
        }
        int span = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        float start = dp(parent, startDp);
        float end = dp(parent, endDp);
        // the layout manager's width: a wrap_content list lays out its items while it measures, before its own width is set
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        float width = manager.getWidth() - manager.getPaddingLeft() - manager.getPaddingRight();
        float cell = width / span;
        float gap = span > 1 ? Math.max(0, (width - start - end - span * itemWidth) / (span - 1)) : 0;
        int column = position % span;
        int left = Math.round(start + column * (itemWidth + gap) - column * cell);
        outRect.set(left, Math.round(dp(parent, topDp)), Math.max(0, Math.round(cell - itemWidth - left)),
                Math.round(dp(parent, bottomDp)));
    }

    private static float dp(View view, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, view.getResources().getDisplayMetrics());
    }
}
