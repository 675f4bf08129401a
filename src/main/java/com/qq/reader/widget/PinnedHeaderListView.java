/*
 * Keeps a header view outside the list's children: it is measured and laid out with the list, set
 * up by configureHeaderView from the adapter's state for a position, and drawn over the rows in
 * dispatchDraw. onLayout runs configureHeaderView for the first visible row, and only an adapter
 * implementing PinnedHeaderAdapter gets a header.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.qq.reader.bookstore.R;

/**
 * A list whose section title stays pinned at its top: the adapter tells for each top row whether
 * the header shows (state 1), is pushed up by the next section's start (state 2) or is hidden
 * (state 0), and writes the section's title into the header.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        /** 0: no header; 1: header pinned at the top; 2: the row is its section's last. */
        int getPinnedState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    private View headerView;
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this list as parent only for its layout params; it is never added as a
        // child.
        headerView = LayoutInflater.from(context).inflate(R.layout.pinned_section_header, this, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured with the list's own specs on each pass, so its size follows the list's.
        measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        headerWidth = headerView.getMeasuredWidth();
        headerHeight = headerView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        headerView.layout(0, 0, headerWidth, headerHeight);
        configureHeaderView(getFirstVisiblePosition());
    }

    public void configureHeaderView(int position) {
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof PinnedHeaderAdapter)) {
            return;
        }
        PinnedHeaderAdapter pinned = (PinnedHeaderAdapter) adapter;
        switch (pinned.getPinnedState(position)) {
            case 1:
                pinned.configurePinnedHeader(headerView, position, 255);
                // Laid out again only when it has moved, for example after being pushed up in
                // state 2.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case 2:
                View first = getChildAt(0);
                int y = 0;
                int alpha = 255;
                // The section's last row pushes the header up: with a 60 px header and the first
                // row's bottom at 40, y is -20 and alpha is 255*40/60 = 170, so the header fades
                // as it leaves.
                if (first != null && first.getBottom() < headerHeight) {
                    y = first.getBottom() - headerHeight;
                    alpha = 255 * (headerHeight + y) / headerHeight;
                }
                pinned.configurePinnedHeader(headerView, position, alpha);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
            default:
                headerVisible = false;
                break;
        }
        // Redraws so that dispatchDraw shows, moves or hides the header.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows so it stays on top of them.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
