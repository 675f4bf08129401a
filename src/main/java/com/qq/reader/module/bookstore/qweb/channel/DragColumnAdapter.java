/*
 * Grid adapter for a draggable column list. The list passed to the constructor backs it directly,
 * so addItem, moveItem and removeSelectedItem change the caller's list in place. Each change calls
 * notifyDataSetChanged, and getView then rebuilds every cell. Each cell's text is blanked or
 * re-enabled according to selectedPosition, placeholderVisible, editMode and the one-shot
 * needsHighlight flag set by moveItem.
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

public class DragColumnAdapter extends BaseAdapter {
    public List<ColumnWebEntity> items; // 在网格布局中显示的所有栏目
    public Context context;
    public int selectedPosition = -1;// 选中的position,
    public boolean placeholderVisible = true;//显示的最后一列
    public TextView currentTextView; // 最近绑定的TextView
    public boolean editMode = false;
    public boolean needsHighlight = false;
    /**
     * Destination index of the latest moveItem; getView treats that cell specially on the next
     * bind while needsHighlight is set.
     */
    public int dragTarget;

    public DragColumnAdapter(Context context, List<ColumnWebEntity> items) {
        this.context = context;
        this.items = items;
    }


    public void addItem(ColumnWebEntity column) {
        items.add(column);
        notifyDataSetChanged();
    }

    /**
     * Moves one item and keeps the others in order. Moving forward inserts after the target first,
     * so the start index stays valid: [A,B,C,D] from 1 to 3 becomes [A,B,C,D,B], then [A,C,D,B].
     * Moving back inserts first, which shifts the item right by one: from 3 to 1 gives
     * [A,D,B,C,D], then [A,D,B,C]. Exceptions are logged and swallowed.
     */
    public void moveItem(int startPostion, int endPostion) {
        try {
            dragTarget = endPostion;
            ColumnWebEntity animal = getItem(startPostion);// 获取开始拖动的item对应的数据
            if (startPostion < endPostion) {

                items.add(endPostion + 1, animal);
                items.remove(startPostion);
            } else {
                items.add(endPostion, animal);
                items.remove(startPostion + 1);
            }
            needsHighlight = true;
            notifyDataSetChanged();
        }catch (Exception ex){
            Log.printErrStackTrace("DragAdapter", ex, null, null);
            ex.printStackTrace();
        }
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
        // selectedPosition must hold a valid index; at -1 this remove throws, and this method does
        // not catch it.
        items.remove(selectedPosition);
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so currentTextView ends
        // up pointing at the cell bound last.
        View view = LayoutInflater.from(context).inflate(R.layout.R6,
                null);
        currentTextView = view
                .findViewById(R.id.l4);

        ColumnWebEntity item = getItem(position);
        currentTextView.setText(item.getTitleName());

        // The first two cells start disabled; the drag-target or placeholder checks below can
        // re-enable them.
        if(position < 2){
            currentTextView.setEnabled(false);
        }
        // 如果是拖动的item，因为是交换，后面的数据会向前移动，所以处于选中状态的tv一直在最后一个，所以做一下特殊处理
        if (needsHighlight && position == dragTarget && !editMode) {
            currentTextView.setText("");
            currentTextView.setSelected(true);
            currentTextView.setEnabled(true);
            needsHighlight = false;
        }
        // 让最后一个Item（即空格子）不显示
        if (!placeholderVisible && (position == (items.size() - 1))) {
            currentTextView.setText("");
            currentTextView.setSelected(true);
            currentTextView.setEnabled(true);
        }
        // Checked last, so the selected cell is blank even when an earlier branch set its text.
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

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setPlaceholderVisible(boolean placeholderVisible) {
        this.placeholderVisible = placeholderVisible;
    }
}
