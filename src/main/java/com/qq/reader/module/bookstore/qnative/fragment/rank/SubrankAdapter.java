/*
 * A RecyclerView adapter that shows a list of strings as selectable rows, where the row at
 * selectedPosition gets its own background, text color and a medium typeface. onBindViewHolder
 * stores each row's position as the tag on its item view. The adapter itself is the click listener
 * on every row, and it reads that tag back to pass the position to the registered
 * OnItemClickListener. setSelectedPosition only records the index, so the caller must refresh the
 * list before the new highlight shows.
 */
package com.qq.reader.module.bookstore.qnative.fragment.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.FontUtils;

import java.util.ArrayList;

public class SubrankAdapter extends RecyclerView.Adapter<SubrankAdapter.ViewHolder> implements View.OnClickListener {

    public ArrayList<String> items;

    /**
     * Starts at 0, so the first row is highlighted until a caller sets another position.
     */
    public int selectedPosition;

    public OnItemClickListener itemClickListener;

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView=itemView.findViewById(R.id.Bg);//title
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public SubrankAdapter(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // onClick reads this tag. Rebinding a recycled view overwrites it, so a click always
        // reports the position the view currently shows.
        holder.itemView.setTag(position);//保存当前位置

        String category = items.get(position);
        holder.titleView.setText(category);


        Context context = holder.itemView.getContext();

        // Both branches set background, color and typeface. A recycled view that was once selected
        // would otherwise keep its highlight on an unselected row.
        if(selectedPosition == position) {
            holder.titleView.setBackgroundResource(R.drawable.n);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.z1));
            holder.titleView.setTypeface(FontUtils.sansSerifMediumTypeface);
        }else {
            holder.titleView.setBackgroundResource(R.drawable.m);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.A1));
            holder.titleView.setTypeface(FontUtils.sansSerifTypeface);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.j3, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // One listener serves every row, which is why the position has to travel in the view tag.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        if(itemClickListener != null) {
            // The cast unboxes the Integer set in onBindViewHolder. A view that was never bound
            // would have a null tag and throw here.
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    //记录当前选中的位置
    public void setSelectedPosition(int selectedPosition) {
        // No notify call is made here; without a later refresh, rows keep their old styling until
        // they are rebound.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        // Throws if the list passed to the constructor was null.
        return items.size();
    }
}
