package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.List;

import app.ad.route.UrlRouter;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;

/**
 * A column card listing up to maxBooks books of its column under the column title: cover, name
 * and author or intro; a click opens the book. The cards of the channel table that have no
 * layout of their own show this way, each with its own number of books.
 */
public class ElementListCard extends BaseDataItem<DataItemBean> {

    public final int maxBooks;
    /** First element shown; a rotating card moves it on. */
    public int firstShown = 0;

    public ElementListCard(int maxBooks) {
        this.maxBooks = maxBooks;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bookstore_element_list_card;
    }

    /**
     * Shown only when the column has at least one book.
     */
    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || holderRef.get() == null || data == null) {
            return false;
        }
        List<DataItemElement> elements = data.getElements();
        if (elements == null || elements.isEmpty()) {
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        BookStoreTracker.attach(holder.itemView, this);
        TextView title = (TextView) holder.getView(R.id.tv_group_title);
        title.setText(data.getTitle());
        title.setVisibility(data.getTitle() == null ? View.GONE : View.VISIBLE);
        ViewGroup list = (ViewGroup) holder.getView(R.id.bookstore_element_list);
        list.removeAllViews();
        int count = Math.min(maxBooks, elements.size());
        for (int i = 0; i < count; i++) {
            final int position = i;
            final DataItemElement element = elements.get((firstShown + i) % elements.size());
            View row = LayoutInflater.from(list.getContext()).inflate(R.layout.bookstore_element_item, list, false);
            ((TextView) row.findViewById(R.id.tv_book_name)).setText(element.getTitle());
            ((TextView) row.findViewById(R.id.tv_author)).setText(describe(element, position));
            ImageView cover = row.findViewById(R.id.iv_book_cover);
            if (element.getImg() != null && element.getImg().length > 0) {
                ImageLoader2.loadImage(cover, element.getImg()[0]);
            }
            row.setOnClickListener(v -> onElementClick(element, position));
            list.addView(row);
        }
        return true;
    }

    /**
     * The line under a book's name: its author.
     */
    public String describe(DataItemElement element, int position) {
        return element.getAuthor();
    }

    public void onElementClick(DataItemElement element, int position) {
        Activity activity = getActivity();
        if (activity != null && UrlRouter.canJump(element.getQurl())) {
            UrlRouter.jump(activity, element.getQurl());
        }
        ItemStatReporter.sendItemStat(null, this, "bid", String.valueOf(element.getId()), position, null, "", "original");
    }
}
