/*
 * Binds a four-slot book row with a shared header for category pages and reports its exposures.
 * shouldShow binds the header through BookstoreCardHelper, then passes the element list to
 * onElementsLoaded, which fills slots cl_book1 to cl_book4 through bindRankItem. Exposure reports
 * cover at most the first four elements in list order, and setData may have shuffled that order.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

import app.bookstore.BookmarkPopupHelper;
import app.bookstore.BookstoreCardHelper;
import app.bookstore.ItemStatReporter;
import app.channel.ChannelDataItemBuilder;

/**
 * 四列书籍卡片（用于分类页一及分类页三）
 * 分类页一上报 J_038/J_039/J_041/J_042
 * 分类页三上报 J_062/J_063/J_065
 */
public class FourColumnBookCard extends BaseBookItem {

    @Override
    public void onElementsLoaded(List<DataItemElement> elements, Activity activity, BaseViewHolder viewHolder) {
        // Always walks all four slots. A slot without an element is made INVISIBLE, which keeps
        // its space in the row, and loses its click listener so no earlier element stays
        // clickable.
        for (int i = 0; i < 4; i++) {
            ViewGroup clRoot = viewHolder.getView(CommonUtility.getResIdByName("cl_book" + (i + 1), R.id.class));
            if (i < elements.size()) {
                DataItemElement element = elements.get(i);
                // The 0-based slot index is passed as the element's position.
                bindRankItem(activity, clRoot, elements.get(i), i);
            } else {
                clRoot.setVisibility(View.INVISIBLE);
                clRoot.setOnClickListener(null);
            }
        }
        BookStoreTracker.bindItemView(viewHolder.itemView, this);
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
        // Shuffles in place only when BookmarkPopupHelper reports the bean's sort value as the
        // single type.
        if (data != null && BookmarkPopupHelper.isSingleType(data.getBookSort())) {
            BookmarkPopupHelper.shuffleElements(data.getElements());
        }
    }

    @Override
    public int getLayoutRes() {
        // Channel type three uses a different layout.
        if (ChannelDataItemBuilder.isChannelTypeThree(getData())) {
            return R.layout.H;
        }
        return R.layout.e1;
    }

    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null) {
            return false;
        }
        DataItemBean dateItemBean = (DataItemBean) data;
        final List<DataItemElement> elements = dateItemBean.getElements();
        // There is no minimum count, so an empty list still shows the card with all four slots
        // hidden.
        if (elements == null) {
            return false;
        }
        Activity activity = this.getActivity();
        if (activity == null) {
            return false;
        }
        BaseViewHolder viewHolder = holderRef.get();
        View rootView = viewHolder.getView(R.id.I);
        TextView tvTitle = viewHolder.getView(R.id.Kk);
        ImageView ivArrow = viewHolder.getView(R.id.Hk);
        View vMoreClick = viewHolder.getView(R.id.f8);
        BookstoreCardHelper.bindRankCardDefault(ChannelDataItemBuilder.isCategoryOne(data) ? "J_042" :
                ChannelDataItemBuilder.isCategoryThree(data) ? "J_065" : "", this, activity, rootView, tvTitle, ivArrow, vMoreClick, true);
        onElementsLoaded(elements, activity, viewHolder);
        return true;
    }

    /**
     * 曝光Item时调用
     */
    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) {
            return;
        }
        List<DataItemElement> elements = ((DataItemBean) data).getElements();
        if (elements == null) {
            return;
        }
        ItemStatReporter.reportMoreKeyed(ChannelDataItemBuilder.isCategoryOne(data) ? "J_041" :
                "", this);
        ItemStatReporter.reportExposeKeyed(ChannelDataItemBuilder.isCategoryOne(data) ? "J_038" :
                ChannelDataItemBuilder.isCategoryThree(data) ? "J_062" : "", this);
        // Stops at the smaller of four and the list size, matching the bound slots.
        for (int i = 0; i < 4; i++) {
            if (i >= elements.size()) {
                break;
            }
            DataItemElement element = elements.get(i);
            int position = i;
            String key = ChannelDataItemBuilder.isCategoryOne(data) ? "J_039" : ChannelDataItemBuilder.isCategoryThree(data) ? "J_063" : "";
            HashMap<String, String> map = new HashMap<>();
            map.put("bid", String.valueOf(element.getId()));
            ItemStatReporter.sendExpose(key, this, "bid", String.valueOf(element.getId()), position, map, "", "column");
        }
    }

    @Override
    public long getItemId() {
        // A clock-based id that changes on every call.
        return System.currentTimeMillis();
    }

    @Override
    public void hideView(View view) {
        // Hides with GONE, so the view takes no space.
        view.setVisibility(View.GONE);
    }
}
