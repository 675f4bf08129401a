/*
 * Common base type for the view holders the generic player adapter accepts as K.
 */
package com.qq.reader.shortvideo.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbsViewHolder extends RecyclerView.ViewHolder {
   public AbsViewHolder(@NonNull View view) {
      super(view);
   }
}
