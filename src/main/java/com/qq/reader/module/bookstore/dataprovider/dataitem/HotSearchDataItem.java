/*
 * Binds a hot-search card from the first element only. The card shows "title:content" and a
 * past-week popularity line built from the element's hot value and unit, then attaches the item to
 * the tracker. exposeItem reports every element with its index, including those that are never
 * displayed.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;

import java.util.List;

public class HotSearchDataItem extends BaseDataItem<DataItemBean> {

    @Override
    public int getLayoutRes() {
        return R.layout.item_hot_search;
    }

    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null) {
            return false;
        }
        BaseViewHolder baseViewHolder = holderRef.get();
        List<DataItemElement> elements = data.getElements();
        // An empty list leaves the card unbound and hidden. Only elements.get(0) is read
        // afterwards.
        if (elements == null || elements.size() < 1) {
            return false;
        }
        DataItemElement dataItem = elements.get(0);
        TextView tvHotSearchContent = baseViewHolder.getView(R.id.tv_book_desc);
        // String concatenation turns any null title, content, value or unit into the text "null"
        // rather than failing.
        tvHotSearchContent.setText(dataItem.getTitle() + ":" + dataItem.getContent());
        String hotSearchValue = "最近一周有" + dataItem.getHotValue() + dataItem.getHotUnit();
        TextView tvHotSearchValue = baseViewHolder.getView(R.id.tv_hot_value);
        tvHotSearchValue.setText(hotSearchValue);
        BookStoreTracker.attachItem(baseViewHolder.itemView, this);

        return true;
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) {
            return;
        }
        List<DataItemElement> elements = data.getElements();
        if (elements == null) {
            return;
        }
        // Each element's id is reported with its list index under the "tab" type. The list is not
        // capped here.
        for (int i = 0; i < elements.size(); i++) {
            ItemStatReporter.reportExposeIndexed(this, "tab", String.valueOf(elements.get(i).getId()), i);
        }
    }

}
