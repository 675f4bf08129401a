package com.qq.reader.widget.stickygridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid of sections, each under its header. A sectioned adapter is laid out by
 * StickyGridHeadersBaseAdapterWrapper, so getAdapter returns the wrapper. Whether headers stay
 * pinned while scrolling is kept; this grid scrolls them with their rows.
 */
public class StickyGridHeadersGridView extends GridView {

    private int columns;
    private boolean headersSticky;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        if (numColumns > 0) {
            columns = numColumns;
            ListAdapter adapter = getAdapter();
            if (adapter instanceof StickyGridHeadersBaseAdapterWrapper) {
                setAdapter(((StickyGridHeadersBaseAdapterWrapper) adapter).getWrappedAdapter());
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof SectionedGridAdapter) {
            adapter = new StickyGridHeadersBaseAdapterWrapper((SectionedGridAdapter) adapter, columns);
        }
        super.setAdapter(adapter);
    }

    public void setAreHeadersSticky(boolean sticky) {
        headersSticky = sticky;
    }
}
