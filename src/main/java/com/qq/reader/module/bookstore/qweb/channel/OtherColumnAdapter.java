/*
 * Grid adapter for the non-draggable column lists that ChannelGridManager keeps in four slots. It
 * edits the caller's list in place through addItem and removeSelectedItem. getView blanks the text
 * of the selected cell and, when placeholderVisible is false, of the last cell.
 */
package com.qq.reader.module.bookstore.qweb.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class OtherColumnAdapter extends BaseAdapter {
    public List<ColumnWebEntity> items; // 在网格布局中显示的所有栏目
    public Context context;
    public int selectedPosition = -1;// 选中的position
    public boolean placeholderVisible = true;
    public TextView currentTextView;

    public OtherColumnAdapter(Context context, List<ColumnWebEntity> items) {
        this.context = context;
        this.items = items;
    }


    public void addItem(ColumnWebEntity column) {
        items.add(column);
        notifyDataSetChanged();
    }

    @Override
    public ColumnWebEntity getItem(int position) {
        if(this.items == null || this.items.size() == 0){
            return null;
        }
        return this.items.get(position);
    }

    /**
     * 删除选中的item
     */
    public void removeSelectedItem() {
        // A failed removal, such as one with selectedPosition still at -1, is only logged;
        // selectedPosition then keeps its value and no refresh is requested.
        try {
            items.remove(selectedPosition);
            selectedPosition = -1;
            notifyDataSetChanged();
        }catch (Exception ex){
            Log.printErrStackTrace("OtherAdapter", ex, null, null);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated per call and convertView is ignored; currentTextView keeps the
        // one bound last.
        View view = LayoutInflater.from(context).inflate(R.layout.R6,
                null);
        currentTextView = view
                .findViewById(R.id.l4);
        ColumnWebEntity item = getItem(position);
        currentTextView.setText(item.getTitleName());
        // 让最后一个Item（即空格子）不显示
        if (!placeholderVisible && (position == (items.size() - 1))) {
            currentTextView.setText("");
        }
        // Checked after the placeholder rule, so a selected cell is blank whatever
        // placeholderVisible is.
        if (selectedPosition == position) {
            currentTextView.setText("");
        }
        return view;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    // 获取数量
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    // 以position作为id
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setPlaceholderVisible(boolean visible) {
        this.placeholderVisible = visible;
    }
}
