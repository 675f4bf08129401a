/*
 * Presents a SectionedGridAdapter to a GridView as a flat list of cells. locate maps each grid
 * position to a header, an item of the wrapped adapter, or a blank by walking the sections, each
 * taking one header row plus the rows of its items. Counts and lookups are recomputed from the
 * wrapped adapter on every call. Its change notifications are relayed to this adapter's observers.
 */
package com.qq.reader.widget.stickygridview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays a sectioned adapter out on a grid of numColumns: each section starts a row with its header
 * (the rest of the row left blank), then its items, then blanks to the end of the row.
 */
public class StickyGridHeadersBaseAdapterWrapper extends BaseAdapter {

    /**
     * Values must stay within 0..getViewTypeCount()-1 so the grid recycles views by type.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_BLANK = 1;
    private static final int TYPE_ITEM = 2;

    private final SectionedGridAdapter adapter;
    private final int numColumns;
    /**
     * Number of observers on this wrapper. The wrapped adapter holds wrappedObserver only while
     * this is above zero: the first registration attaches it and the last unregistration removes
     * it.
     */
    private int observerCount;

    private final DataSetObserver wrappedObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

    public StickyGridHeadersBaseAdapterWrapper(SectionedGridAdapter adapter, int numColumns) {
        this.adapter = adapter;
        // At least 1, so rows never divides by zero.
        this.numColumns = Math.max(1, numColumns);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        if (observerCount++ == 0) {
            adapter.registerDataSetObserver(wrappedObserver);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        if (--observerCount == 0) {
            adapter.unregisterDataSetObserver(wrappedObserver);
        }
    }

    public SectionedGridAdapter getWrappedAdapter() {
        return adapter;
    }

    private int rows(int span) {
        // Ceiling division: 5 items on 3 columns take 2 rows, and 0 items take none.
        return (span + numColumns - 1) / numColumns;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int s = 0; s < adapter.getSectionCount(); s++) {
            // For example, spans 5 and 3 on 3 columns give 3*(1+2) + 3*(1+1) = 15 cells.
            count += numColumns * (1 + rows(adapter.getSpanCountAt(s)));
        }
        return count;
    }

    /** {type, section, item index}: where a grid position falls. */
    private int[] locate(int position) {
        // Index into the wrapped adapter; items of earlier sections are numbered first.
        int item = 0;
        for (int s = 0; s < adapter.getSectionCount(); s++) {
            if (position < numColumns) {
                return new int[]{position == 0 ? TYPE_HEADER : TYPE_BLANK, s, -1};
            }
            position -= numColumns;
            int span = adapter.getSpanCountAt(s);
            int cells = numColumns * rows(span);
            if (position < cells) {
                // With those sections, position 13 passes section 0 (3 header cells and 6 item
                // cells), has 1 left after section 1's header row, and maps to item 5+1 = 6.
                // Position 10 lands on a blank in section 1's header row.
                return position < span ? new int[]{TYPE_ITEM, s, item + position} : new int[]{TYPE_BLANK, s, -1};
            }
            position -= cells;
            item += span;
        }
        // Positions past the last section's cells count as blanks of no section.
        return new int[]{TYPE_BLANK, -1, -1};
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[0] == TYPE_ITEM ? adapter.getItem(at[2]) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are grid positions, so they shift whenever the sections change.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[0];
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes the grid ask isEnabled, so headers and blanks cannot be selected or clicked.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return locate(position)[0] == TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        if (at[0] == TYPE_HEADER) {
            // Headers get no convertView, so one is built each time it is shown.
            return adapter.getHeaderView(at[1], null, parent);
        }
        if (at[0] == TYPE_ITEM) {
            return adapter.getView(at[2], convertView, parent);
        }
        View blank = convertView != null ? convertView : new View(parent.getContext());
        // INVISIBLE keeps the cell's room in the row while showing nothing.
        blank.setVisibility(View.INVISIBLE);
        return blank;
    }
}
