/*
 * Binds a card whose first element goes through bindItemView from BaseBookItem and whose next
 * three go through bindRankItem as ranks 1 to 3. setData may reorder the elements first.
 * shouldShow requires at least four elements and binds the header with a category key. exposeItem
 * reports a more event and a card exposure, then for each of the first four elements a keyed
 * exposure and a shown event.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.bookstore.BookmarkPopupHelper;
import app.bookstore.BookstoreCardHelper;
import app.bookstore.ItemStatReporter;
import app.channel.ChannelDataItemBuilder;

import com.qq.reader.bookstore.R;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.List;

public class TopFourBookItem extends BaseBookItem {
    @Override
    public void onElementsLoaded(List<DataItemElement> books, Activity activity, BaseViewHolder holder) {
        // Reads indexes 0 to 3 directly, so it needs at least four elements, as shouldShow checks;
        // elements after the fourth are ignored.
        bindItemView(activity, holder, books.get(0));
        holder.getView(R.id.s8).setVisibility(View.GONE);
        holder.getView(R.id.t8).setVisibility(View.VISIBLE);
        bindRankItem(activity, (ViewGroup) holder.getView(R.id.cl_book1), books.get(1), 1);
        bindRankItem(activity, (ViewGroup) holder.getView(R.id.cl_book2), books.get(2), 2);
        bindRankItem(activity, (ViewGroup) holder.getView(R.id.cl_book3), books.get(3), 3);
        BookStoreTracker.bindExposure(holder.itemView, this);
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
        if (data != null) {
            // Runs when the data is set, before any bind. The order left by shuffleElements is the
            // one that shouldShow and exposeItem both use, so reported positions match what is
            // shown.
            if (BookmarkPopupHelper.isSingleType(data.getBookSort())) {
                BookmarkPopupHelper.shuffleElements(data.getElements());
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.a1;
    }

    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null) {
            return false;
        }
        List<DataItemElement> books = ((DataItemBean) data).getElements();
        if (books == null || books.size() < 4) {
            return false;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        View channelArea = holder.getView(R.id.I);
        // Category one gives J_042, category three J_065, anything else an empty key; the checks
        // run in this order, so the first match wins.
        final String channelId = ChannelDataItemBuilder.isCategoryOne(data) ? "J_042" : ChannelDataItemBuilder.isCategoryThree(data) ? "J_065" : "";
        BookstoreCardHelper.bindCardHeader(channelId, this, activity, channelArea, getPageListener());
        onElementsLoaded(books, activity, holder);

        return true;

    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) return;
        List<DataItemElement> elements = ((DataItemBean) data).getElements();
        if (elements == null) return;

        // Only category one has a more key; other cards report with an empty one.
        ItemStatReporter.reportMoreKeyed(ChannelDataItemBuilder.isCategoryOne(data) ? "J_041" : "", this);

        final String channelId = ChannelDataItemBuilder.isCategoryOne(data) ? "J_038" : ChannelDataItemBuilder.isCategoryThree(data) ? "J_062" : "";
        ItemStatReporter.reportExposeKeyed(channelId, this);

        // Capped at four to match the bound slots, and bounded by the list size so a shorter list
        // does not throw.
        for (int i = 0; i < 4; i++) {
            if (i < elements.size()) {
                DataItemElement book = elements.get(i);
                final String channelId2 = ChannelDataItemBuilder.isCategoryOne(data) ? "J_039"
                        : ChannelDataItemBuilder.isCategoryThree(data) ? "J_063"
                        : "";

                ItemStatReporter.reportExposeWithPos(channelId2, this, "bid", String.valueOf(book.getId()), i);

                // Each of these elements also sends a shown event tied to the card root view and
                // the element id.
                BookStoreTracker.reportShown(holderRef.get().itemView, this,"jingxuan_bid_column_shown", String.valueOf(book.getId()));
            }
        }
    }
}
