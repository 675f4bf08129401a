/*
 * Binds a seven-book card: element 0 fills the lead book view, elements 1 to 3 fill the first row
 * and elements 4 to 6 fill the second row. shouldShow needs at least seven elements and a live
 * activity, binds the card header with an id picked from the data category, then passes the books
 * to onElementsLoaded. setData may reorder the elements first, and exposeItem reports card
 * exposures plus one exposure and one tracker event for each of the first seven books.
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

import java.util.List;

import app.bookstore.BookmarkPopupHelper;
import app.bookstore.BookstoreCardHelper;
import app.bookstore.ItemStatReporter;
import app.channel.ChannelDataItemBuilder;
import widget.ViewFinder;

/**
 * 7本的卡片
 */
public class SevenBookGridItem extends BaseBookItem {

    @Override
    public int getPageSize() {
        // Matches the seven elements that onElementsLoaded binds.
        return 7;
    }

    @Override
    public void onElementsLoaded(List<DataItemElement> elements, Activity activity, BaseViewHolder holderRef) {
        bindItemView(activity, holderRef, elements.get(0));
        View bookListItemView1 = holderRef.getView(R.id.zg);

        // The first row's slots are found by name, cl_book1 to cl_book3, inside the first row
        // view, and rank numbers 1 to 3 are passed on.
        for (int i = 1; i < 4; i++) {//第一行
            ViewGroup viewGroup = (ViewGroup) ViewFinder.find(bookListItemView1, CommonUtility.getIdByName("cl_book" + i, R.id.class));
            bindRankItem(activity, viewGroup, elements.get(i), i);
        }

        ViewGroup bookListItemView2 = (ViewGroup) holderRef.getView(R.id.Ag);
        // Both rows reuse the same slot names, so each search is limited to its own row's view.
        // The second row's divider is hidden.
        ViewFinder.find(bookListItemView2, R.id.s8).setVisibility(View.GONE);//第二部分分割线隐藏

        // j restarts slot naming at 1 while i keeps the element index, for example i = 5 gives j =
        // 2, so element 5 goes to cl_book2 of the second row with rank 5.
        for (int i = 4, j = 1; i < 7; i++, j++) {//第二行
            ViewGroup viewGroup = (ViewGroup) ViewFinder.find(bookListItemView2, CommonUtility.getIdByName("cl_book" + j, R.id.class));
            bindRankItem(activity, viewGroup, elements.get(i), i);
        }
        BookStoreTracker.bindStat(holderRef.itemView, this);
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
        if (data == null) {
            return;
        }
        if (BookmarkPopupHelper.needsSort(data.getBookSort())) {
            BookmarkPopupHelper.shuffleElements(data.getElements());
        }
    }

    @Override
    public boolean shouldShow() throws Exception {

        if (holderRef == null || data == null) {
            return false;
        }

        final List<DataItemElement> bookList = ((DataItemBean) data).getElements();

        // Fewer than seven elements hides the card, because onElementsLoaded reads indexes 0 to 6
        // with no size check.
        if (bookList == null || bookList.size() < 7) {
            return false;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        BaseViewHolder holderRef = this.holderRef.get();

        View bookcardLayout = holderRef.getView(R.id.I);
        // Category one gives "J_042", category three gives "J_065", and other data gives an empty
        // id.
        final String cbid = ChannelDataItemBuilder.isCategoryOne(data) ? "J_042" : (ChannelDataItemBuilder.isCategoryThree(data) ? "J_065" : "");
        BookstoreCardHelper.bindCardHeader(cbid, this, activity, bookcardLayout, getPageListener());
        onElementsLoaded(bookList, activity, holderRef);
        return true;

    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) {
            return;
        }
        final List<DataItemElement> bookList = ((DataItemBean) data).getElements();
        if (bookList == null) {
            return;
        }

        ItemStatReporter.reportExposeKeyed(ChannelDataItemBuilder.isCategoryOne(this.data) ? "J_041" : "", this);
        ItemStatReporter.reportExposeKeyed(ChannelDataItemBuilder.isCategoryOne(this.data) ? "J_038" : (ChannelDataItemBuilder.isCategoryThree(data) ? "J_062" : ""), this);
        // Up to seven books are reported, and fewer when the list is shorter. Each one also sends
        // a tracker event tied to the item's root view, so the holder must still be present.
        for (int i = 0; i < 7 && i < bookList.size(); i++) {
            DataItemElement bookBean = bookList.get(i);
            ItemStatReporter.reportExposeWithPos(ChannelDataItemBuilder.isCategoryOne(this.data) ? "J_039" : (ChannelDataItemBuilder.isCategoryThree(data) ? "J_063" : ""), this, "bid", String.valueOf(bookBean.getId()), i);

            BookStoreTracker.trackEvent(holderRef.get().itemView, this, "jingxuan_bid_column_shown", String.valueOf(bookBean.getId()));
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.X0;
    }
}
