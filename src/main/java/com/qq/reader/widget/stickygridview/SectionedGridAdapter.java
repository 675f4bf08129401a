package com.qq.reader.widget.stickygridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * The items of a sectioned grid: each section has a header and a number of the adapter's items
 * (its span count), taken in order.
 */
public interface SectionedGridAdapter extends ListAdapter {

    int getSectionCount();

    int getSpanCountAt(int section);

    View getHeaderView(int section, View convertView, ViewGroup parent);
}
