/*
 * Binds a two-row, six-slot book grid from a data bean, shuffling its elements in setData when the
 * book sort is a single type. shouldShow binds the card header with a category-chosen stat code,
 * fills the first row's three slots unconditionally, and fills second-row slots only where
 * elements exist. exposeItem reports the "more" link, the card and up to six elements with codes
 * chosen by the same category checks. The activity fetched during shouldShow is kept in a public
 * field.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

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
import widget.ViewFinder;

public class SixColumnBookItem extends BaseBookItem {

    /**
     * Assigned from getActivity() on every shouldShow call and null before the first one.
     */
    public Activity hostActivity;

    @Override
    public void setData(DataItemBean bean) {
        super.setData(bean);
        if (bean != null && BookmarkPopupHelper.isSingleType(bean.getBookSort())) {
            List<DataItemElement> elements = bean.getElements();
            BookmarkPopupHelper.shuffleElements(elements);
        }
    }

    @Override
    public boolean shouldShow() throws Exception {
        // data is cast and read without a null check, so shouldShow expects setData to have
        // supplied a bean.
        List<DataItemElement> elements = ((DataItemBean) data).getElements();
        if (elements == null) {
            return false;
        }
        hostActivity = getActivity();
        if (hostActivity == null) {
            return false;
        }

        BaseViewHolder holder = holderRef.get();

        View clFlag = holder.getView(R.id.cl_flag);
        // Category one is checked first and gives J_042. Category three gives J_065, and anything
        // else gives an empty code.
        String statCode = ChannelDataItemBuilder.isCategoryOne(data) ? "J_042"
                : ChannelDataItemBuilder.isCategoryThree(data) ? "J_065" : "";
        BookstoreCardHelper.bindCardHeader(statCode, this, hostActivity, clFlag, getPageListener());

        View viewRow1 = holder.getView(R.id.cl_row1);

        // Declared outside both loops so the second loop resumes at 3 where the first stopped.
        int i = 0;
        // The first row reads elements 0–2 without a size check, so it assumes at least three
        // elements; a shorter list makes elements.get throw.
        for (; i < 3; i++) {
            ViewGroup vgBook = ViewFinder.find(viewRow1,
                    CommonUtility.getResIdByName("cl_book" + (i + 1), R.id.class));
            DataItemElement element = elements.get(i);
            bindRankItem(hostActivity, vgBook, element, i);
        }

        ViewGroup viewRow2 = (ViewGroup) holder.getView(R.id.cl_row2);
        View viewDivider = ViewFinder.find(viewRow2, R.id.v_divider);
        // The second row's divider is hidden on every bind.
        viewDivider.setVisibility(View.GONE);
        // 第二行的 cl_book1~3 对应第 4~6 本书
        for (; i < 6; i++) {
            ViewGroup vgBook = ViewFinder.find(viewRow2,
                    CommonUtility.getResIdByName("cl_book" + (i - 2), R.id.class));
            if (i >= elements.size()) {
                // 元素不足时隐藏该位置
                vgBook.setVisibility(View.INVISIBLE);
                vgBook.setOnClickListener(null);
            } else {
                DataItemElement element = elements.get(i);
                bindRankItem(hostActivity, vgBook, element, i);
            }
        }
        BookStoreTracker.bindItemView(holder.itemView, this);

        return true;
    }

    @Override
    public void exposeItem() {
        super.exposeItem();

        if (this.data == null) {
            return;
        }

        List<DataItemElement> elements = ((DataItemBean) this.data).getElements();
        if (elements == null) {
            return;
        }
        // The "more" code J_041 is reported only for category one.
        String statCodeForMore = ChannelDataItemBuilder.isCategoryOne(data) ? "J_041" : "";
        ItemStatReporter.reportMoreKeyed(statCodeForMore, this);

        String statCodeForCard = ChannelDataItemBuilder.isCategoryOne(data) ? "J_038"
                : ChannelDataItemBuilder.isCategoryThree(data) ? "J_062" : "";
        ItemStatReporter.reportExposeKeyed(statCodeForCard, this);

        // Capped at six to match getPageSize. Each element's id is sent both as the "bid" key and
        // inside the extra map, tagged "column".
        for (int i = 0; i < 6 && i < elements.size(); i++) {
            DataItemElement element = elements.get(i);
            String statCode = ChannelDataItemBuilder.isCategoryOne(data) ? "J_039"
                    : ChannelDataItemBuilder.isCategoryThree(data) ? "J_063" : "";

            HashMap<String, String> ex = new HashMap<>();
            ex.put("bid", String.valueOf(element.getId()));

            ItemStatReporter.sendExpose(statCode, this, "bid",
                    String.valueOf(element.getId()), i, ex, "", "column");
        }
    }

    @Override
    public int getPageSize() {
        return 6;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_six_column_books;
    }

    @Override
    public long getItemId() {
        // Returns the current time, so the id differs on each call.
        return System.currentTimeMillis();
    }
}
