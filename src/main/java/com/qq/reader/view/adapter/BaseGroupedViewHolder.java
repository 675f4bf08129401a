package com.qq.reader.view.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A header, child, footer or empty row of a {@link GroupedRecyclerViewAdapter}. */
public class BaseGroupedViewHolder extends RecyclerView.ViewHolder {

    public BaseGroupedViewHolder(View itemView) {
        super(itemView);
    }
}
