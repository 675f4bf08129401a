/*
 * Binds a five-book card: the first element fills the lead book view and the other four fill
 * ranked slots 1 to 4. shouldShow checks the holder, data and activity, needs at least five
 * elements, and only then binds the card header, the optional top-rank title and the books.
 * setData may reorder the element list before any of this runs, so binding and exposure both see
 * the same order. exposeItem reports card-level exposures, then one per book, keyed by whether the
 * data is category one, category three or neither.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.os.Build;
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

import java.util.List;

import app.bookstore.BookmarkPopupHelper;
import app.bookstore.BookstoreCardHelper;
import app.bookstore.ItemStatReporter;
import app.channel.ChannelDataItemBuilder;

/**
 * Two constructors: the no-argument one keeps the base class default, and the boolean one turns on
 * the top-rank header style that bindHeader checks.
 */
public class FiveBookGridItem extends BaseBookItem {
    public FiveBookGridItem() {
    }

    public FiveBookGridItem(boolean topRankStyle) {
        super(topRankStyle);
    }

    @Override
    public int getPageSize() {
        // Matches the number of elements that onElementsLoaded and exposeItem use.
        return 5;
    }

    @Override
    public void onElementsLoaded(List<DataItemElement> elements, Activity activity, BaseViewHolder holderRef) {
        // Needs at least five elements; shouldShow checks this before calling, so indexes 0 to 4
        // are always present. Element 0 goes to the lead view and elements 1 to 4 go to slots
        // cl_book1 to cl_book4 with the same rank number, for example element 3 goes to cl_book3
        // as rank 3.
        bindItemView(activity, holderRef, elements.get(0));
        bindRankItem(activity, (ViewGroup) holderRef.getView(R.id.cl_book1), elements.get(1), 1);
        bindRankItem(activity, (ViewGroup) holderRef.getView(R.id.cl_book2), elements.get(2), 2);
        bindRankItem(activity, (ViewGroup) holderRef.getView(R.id.cl_book3), elements.get(3), 3);
        bindRankItem(activity, (ViewGroup) holderRef.getView(R.id.cl_book4), elements.get(4), 4);
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
        if (data == null) {
            return;
        }
        // The reorder runs here, after the data is stored, so any order shuffleElements leaves is
        // the one later binding and exposure read.
        if (BookmarkPopupHelper.needsSort(data.getBookSort())) {
            BookmarkPopupHelper.shuffleElements(data.getElements());
        }
    }

    public final void bindHeader(BaseViewHolder holderRef) {
        // The header is only changed in top-rank style; otherwise the layout's own title and icon
        // stay as they are.
        if (topRankStyle) {
            View tvTitle = holderRef.getView(R.id.Ik);
            if (tvTitle instanceof TextView) {
                ((TextView) tvTitle).setText(CommonUtility.getStringById(R.string.b4));
            }

            View ivTitleIcon = holderRef.getView(R.id.Hk);
            if (ivTitleIcon instanceof ImageView) {
                ivTitleIcon.setVisibility(View.VISIBLE);
                // setForceDarkAllowed exists only from API 29, so the guard keeps older devices
                // from calling a missing method; turning it off keeps system dark mode from
                // recoloring this icon.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ((ImageView)ivTitleIcon).setForceDarkAllowed(false);
                }
                ((ImageView) ivTitleIcon).setBackgroundResource(R.drawable.s1);
            }
        }
    }

    @Override
    public boolean shouldShow() throws Exception {

        if ((holderRef == null) || (data == null)) {
            return false;
        }

        final List<DataItemElement> bookList = ((DataItemBean) data).getElements();

        if ((bookList == null) || bookList.size() < 5) {
            return false;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        // The field is a reference, and this local holds the view holder it points to for the rest
        // of the bind.
        BaseViewHolder holderRef = this.holderRef.get();

        View bookcardLayout = holderRef.getView(R.id.I);

        // Category one gives "J_042", category three gives "J_065", and any other data gives an
        // empty id.
        final String cbid = ChannelDataItemBuilder.isCategoryOne(data) ? "J_042" : (ChannelDataItemBuilder.isCategoryThree(data) ? "J_065" : "");

        BookstoreCardHelper.bindCardHeader(cbid, this, activity, bookcardLayout, getPageListener());
        bindHeader(holderRef);
        onElementsLoaded(bookList, activity, holderRef);
        BookStoreTracker.bindStat(holderRef.itemView, this);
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
        // The bound on the list size lets a list with fewer than five books report only the books
        // it has, without an index error.
        for (int i = 0; i < 5 && i < bookList.size(); i++) {
            DataItemElement bookBean = bookList.get(i);

            ItemStatReporter.sendExpose(ChannelDataItemBuilder.isCategoryOne(this.data) ? "J_039" : (ChannelDataItemBuilder.isCategoryThree(data) ? "J_063" : ""), this, "bid", String.valueOf(bookBean.getId()), i, null, null, "column");
        }
    }

    @Override
    public int getLayoutRes() {
        // Channel type three data uses its own layout; all other data uses the default one.
        if (ChannelDataItemBuilder.isChannelTypeThree(getData())) {
            return R.layout.Z0;
        }
        return R.layout.W0;
    }

    @Override
    public void hideView(View placeHolderView) {
        placeHolderView.setVisibility(View.GONE);
    }
}
