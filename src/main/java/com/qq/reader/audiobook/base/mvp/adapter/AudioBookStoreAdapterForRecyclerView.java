/*
 * RecyclerView adapter whose rows describe themselves: the view type is each item's layout
 * resource, a holder is made by inflating that resource, and binding is handed to the item after
 * its position is recorded. A failed bind hides that row and collapses the item instead of letting
 * the exception propagate.
 */
package com.qq.reader.audiobook.base.mvp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.bookstore.base.BaseDataItem;

import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class AudioBookStoreAdapterForRecyclerView extends BaseQuickAdapter<BaseDataItem, BaseViewHolder> {

    public Context mContext;

    public AudioBookStoreAdapterForRecyclerView(Context context, @Nullable List<BaseDataItem> data) {
        super(data);
        mContext = context;
    }

    @Override
    public int getDefItemViewType(int position) {
        BaseDataItem item = getItem(position);
        // A null item and a non-positive layout id both give view type 0.
        int layoutId = item != null ? item.getLayoutRes() : 0;
        return layoutId > 0 ? layoutId : 0;
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        if (mContext != null) {
            // The view type is used directly as a layout id; without a context, the holder is
            // built around a null view.
            v = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        }
        return createBaseViewHolder(v);
    }

    @Override
    public void convert(BaseViewHolder helper, int position) {
        BaseDataItem item = getItem(position);
        if (item != null) {
            item.setIndex(position);
            try {
                item.bindView(helper);
            } catch (Exception e) {
                // The row stays in the adapter but is hidden, so one bad item does not break the
                // rest of the list.
                helper.itemView.setVisibility(View.GONE);
                item.collapseView();
                e.printStackTrace();
                Log.printErrStackTrace("AudioBookStoreAdapterForRecyclerView", e, null, null);
            }
        }
    }

    /** Drops the rows kept from an earlier load, before the adapter is attached again. */
    public void resetViews() {
        setNewData(null);
    }
}
