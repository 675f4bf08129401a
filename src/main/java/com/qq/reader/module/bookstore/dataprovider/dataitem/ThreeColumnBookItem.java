/*
 * Binds a single row of up to three books from a data bean, shuffling the elements in setData when
 * the book sort is a single type. The constructor flag compactMode, when set, replaces the
 * category-based stat codes with a separate J_066–J_069 set in getStatCode, shouldShow and the
 * card and element exposures. shouldShow binds the card header and the three slots, hiding any
 * slot without an element. exposeItem reports the "more" link, the card and up to three elements.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

import app.bookstore.BookmarkPopupHelper;
import app.bookstore.BookstoreCardHelper;
import app.bookstore.ItemStatReporter;
import app.channel.ChannelDataItemBuilder;

public class ThreeColumnBookItem extends BaseBookItem {
    /**
     * Set only by the constructor from originStyle. It takes precedence over the category checks
     * everywhere except the "more" code in exposeItem.
     */
    public boolean compactMode;

    public ThreeColumnBookItem(boolean originStyle) {
        this.compactMode = originStyle;
    }

    @Override
    public String getStatCode(String statCode) {
        if (compactMode) {
            return "J_068";
        }
        if (ChannelDataItemBuilder.isCategoryOne(data)) {
            return "J_040";
        }
        if (ChannelDataItemBuilder.isCategoryThree(data)) {
            return "J_064";
        }
        return statCode;
    }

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
        // holderRef is dereferenced without a null check, so a bound holder is expected here.
        BaseViewHolder holder = holderRef.get();

        List<DataItemElement> elements = ((DataItemBean) data).getElements();
        if (elements == null) { return false; }

        Activity activity = getActivity();
        if (activity == null) { return false; }

        View clFlag = holder.getView(R.id.cl_flag);
        String cardStatCode = "";
        if (compactMode) {
            cardStatCode = "J_069";
        } else if (ChannelDataItemBuilder.isCategoryOne(data)) {
            cardStatCode = "J_042";
        } else if (ChannelDataItemBuilder.isCategoryThree(data)) {
            cardStatCode = "J_065";
        }
        BookstoreCardHelper.bindCardHeader(cardStatCode, this, activity, clFlag, getPageListener());

        for (int i = 0; i < 3; i++) {
            ViewGroup vgBook = holder.getView(CommonUtility.getResIdByName("cl_book" + (i + 1), R.id.class));
            // Every slot checks the list size, so short lists leave the trailing slots invisible.
            // For example, two elements hide cl_book3, and an empty list hides all three.
            if (i >= elements.size()) {
                vgBook.setVisibility(View.INVISIBLE);
                vgBook.setOnClickListener(null);
            } else {
                bindRankItem(activity, vgBook, elements.get(i), i);
            }
        }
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
        // Depends only on category one, not on compactMode, so compact cards still report J_041
        // when in category one.
        String statCodeForMore = ChannelDataItemBuilder.isCategoryOne(data) ? "J_041" : "";
        ItemStatReporter.reportMoreKeyed(statCodeForMore, this);

        String statCodeForCard = compactMode ?
                "J_066"
                : ChannelDataItemBuilder.isCategoryOne(data) ? "J_038"
                : ChannelDataItemBuilder.isCategoryThree(data) ? "J_062" : "";
        ItemStatReporter.reportExposeKeyed(statCodeForCard, this);

        // Capped at three, matching getPageSize and the number of slots.
        for (int i = 0; i < 3 && i < elements.size(); i++) {
            DataItemElement element = elements.get(i);
            String statCode = compactMode ?
                    "J_067"
                    : ChannelDataItemBuilder.isCategoryOne(data) ? "J_039"
                    : ChannelDataItemBuilder.isCategoryThree(data) ? "J_063" : "";

            HashMap<String, String> ex = new HashMap<>();
            ex.put("bid", String.valueOf(element.getId()));

            ItemStatReporter.sendExpose(statCode, this, "bid",
                    String.valueOf(element.getId()), i, ex, "", "column");
        }
    }

    @Override
    public int getPageSize() {
        return 3;
    }

    @Override
    public long getItemId() {
        return System.currentTimeMillis();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_three_column_books;
    }

    @Override
    public boolean isCollapsible() {
        return true;
    }
}
