/*
 * Lays out one child view per adapter item inside a LinearLayout. setupChildren reruns when the
 * adapter is set, when the click listener changes, and when the observed adapter reports a change.
 * Each existing child at the same index is passed to getView for reuse and is swapped only when
 * the adapter returns a different view; leftover children are trimmed.
 */
package com.qq.reader.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A LinearLayout that shows every row of a list adapter at once (for short lists inside a
 * scrolling page), rebuilding its rows when the adapter's data changes; a row's click is
 * reported like a list's.
 */
public class LinearListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    private ListAdapter adapter;
    private OnItemClickListener onItemClickListener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            setupChildren();
        }

        @Override
        public void onInvalidated() {
            setupChildren();
        }
    };

    public LinearListView(Context context) {
        this(context, null);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults to vertical unless the XML sets android:orientation itself, since
        // LinearLayout's own default is horizontal.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(VERTICAL);
        }
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter newAdapter) {
        // Detaching from the old adapter stops its later changes from rebuilding this view.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        setupChildren();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        setupChildren();
    }

    public View getChildViewAt(int position) {
        return position >= 0 && position < getChildCount() ? getChildAt(position) : null;
    }

    /**
     * Builds the rows again from the adapter, reusing the row views already shown.
     */
    public void setupChildren() {
        if (adapter == null) {
            // With no adapter, every row is removed.
            removeAllViews();
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = getChildAt(i);
            View child = adapter.getView(i, old, this);
            // A returned view that is the same as the old one stays in place; a different one
            // replaces it at the same index.
            if (child != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(child, i);
            }
            final int position = i;
            // Listeners are rebuilt on each pass. Each captures its own position and asks the
            // adapter for the id at click time; with no item listener, clicks are cleared.
            child.setOnClickListener(onItemClickListener == null ? null : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(LinearListView.this, v, position, adapter.getItemId(position));
                }
            });
        }
        // When the count shrinks, for example from 5 rows to 3, the last two children are removed
        // from the end.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
    }
}
