/*
 * Feeds a three-column card list: each holder is inflated from U6, given the adapter's current
 * style and listener, and bound to its element and position.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.bookstore.R;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;

import java.util.List;

/**
 * 三栏卡
 */
public class ThreeItemAdapter extends RecyclerView.Adapter<ThreeItemViewHolder> {
    /**
     * itemStyle and listener are read only when a holder is created, so holders that already exist
     * keep the old values after a change.
     */
    public int itemStyle = 1;
    /**
     * Stored by reference; getItemCount reads its size on every call.
     */
    public List<DataItemElement> items;
    public ThreeItemViewHolder.ItemActionListener listener;

    public ThreeItemAdapter(List<DataItemElement> items) {
        super();
        this.items = items;
    }

    @Override
    @NonNull
    public ThreeItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.U6, parent, false);
        ThreeItemViewHolder holder = new ThreeItemViewHolder(view);
        holder.setStyle(itemStyle);
        holder.setListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ThreeItemViewHolder holder, int i) {
       holder.bind(items.get(i), i);
    }

    public void setItemStyle(int itemStyle) {
        this.itemStyle = itemStyle;
    }

    public void setListener(ThreeItemViewHolder.ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
