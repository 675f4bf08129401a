/*
 * Binds ClassifyStackTabV2Card items in a BaseQuickAdapter, using each card's own layout resource
 * id as its view type. That id comes back as layoutResId in onCreateDefViewHolder, which inflates
 * it, and convert then hands the inflated view to the card's attachView.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.impl.ClassifyStackTabV2Card;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.List;

public class NativeBookCategoryV2Adapter extends BaseQuickAdapter<ClassifyStackTabV2Card, BaseViewHolder> {
    public static final String TAG = "NativeBookCategoryV2Adapter";

    public NativeBookCategoryV2Adapter(@Nullable List<ClassifyStackTabV2Card> data) {
        super(data);
    }

    @Override
    public int getDefItemViewType(int position) {
        BaseCard data = getItem(position);
        // A null item falls back to the base class's default view type instead of a layout id.
        return data != null ? data.getResLayoutId() : super.getDefItemViewType(position);
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches rows itself; the view is null when mContext is unset.
        View view = this.mContext != null ? LayoutInflater.from(this.mContext).inflate(layoutResId, parent, false) : null;
        return createBaseViewHolder(view);
    }

    @Override
    public void convert(BaseViewHolder helper, int position) {
        //根据ItemType的不同，调用各自BaseCard的attachView方法
        BaseCard card = getItem(position);
        if (card != null) {
            // An exception from one card's attachView is logged and swallowed, so binding of the
            // other rows goes on.
            try {
                card.attachView(helper.itemView);
            } catch (Exception e) {
                Log.d(TAG, "error", e);
            }
        }
    }
}
