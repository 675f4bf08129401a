/*
 * Base RecyclerView adapter holding a nullable item list. It records the parent's Context each
 * time a holder is created and forwards creation and binding to the abstract createHolder and
 * bindViewHolder, passing the item at each position.
 */
package com.qq.reader.shortvideo.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class AbsPlayerRecyclerViewAdapter<T, K extends AbsViewHolder>
      extends RecyclerView.Adapter<K> {
   /**
    * A null list reports zero items, so onBindViewHolder never calls get on it.
    */
   @Nullable public  List<T> items;
   public Context context;

   public AbsPlayerRecyclerViewAdapter(@Nullable List<T> items) {
      this.items = items;
   }

   @NonNull
   @Override
   public K onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
      // Replaced on every holder creation with the context of the parent group.
      this.context = group.getContext();
      return this.createHolder(group, viewType);
   }

   @Override
   public void onBindViewHolder(@NonNull K holder, int position) {
      this.bindViewHolder(holder, items.get(position), position);
   }

   @NonNull
   public abstract K createHolder(@NonNull ViewGroup group, int viewType);

   public abstract void bindViewHolder(@NonNull K holder, T item, int position);

   @Override
   public int getItemCount() {
      return this.items == null ? 0 : this.items.size();
   }

   @Override
   public int getItemViewType(int position) {
      // Returning the position gives each position its own view type, so holders are not shared
      // across positions unless a subclass overrides this.
      return position;
   }
}
