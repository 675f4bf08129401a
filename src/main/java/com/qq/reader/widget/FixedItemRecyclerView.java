package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows keep the same size whatever they show, so a change of its data does not lay
 * the list out anew.
 */
public class FixedItemRecyclerView extends RecyclerView {

    public FixedItemRecyclerView(Context context) {
        this(context, null);
    }

    public FixedItemRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHasFixedSize(true);
    }
}
