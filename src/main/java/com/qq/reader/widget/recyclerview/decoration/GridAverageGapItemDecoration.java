package com.qq.reader.widget.recyclerview.decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps between the cells of a grid (in dp): horizontalGap between the columns, verticalGap
 * between the rows, and edge padding before the first and after the last column, with every
 * column the same width.
 */
public class GridAverageGapItemDecoration extends RecyclerView.ItemDecoration {

    private final float horizontalGapDp;
    private final float verticalGapDp;
    private final float startEdgeDp;
    private final float endEdgeDp;

    public GridAverageGapItemDecoration(float horizontalGapDp, float verticalGapDp, float startEdgeDp, float endEdgeDp) {
        this.horizontalGapDp = horizontalGapDp;
        this.verticalGapDp = verticalGapDp;
        this.startEdgeDp = startEdgeDp;
        this.endEdgeDp = endEdgeDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        if (!(manager instanceof GridLayoutManager) || position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = ((GridLayoutManager) manager).getSpanCount();
        float density = Resources.getSystem().getDisplayMetrics().density;
        float gap = horizontalGapDp * density;
        float start = startEdgeDp * density;
        float end = endEdgeDp * density;
        // Each cell gives up the same share of the gaps and edges, so all columns stay as wide.
        float share = (start + end + gap * (spanCount - 1)) / spanCount;
        int column = position % spanCount;
        float left = start + column * (gap - share);
        outRect.left = Math.round(left);
        outRect.right = Math.round(share - left);
        outRect.top = position < spanCount ? 0 : Math.round(verticalGapDp * density);
        outRect.bottom = 0;
    }
}
