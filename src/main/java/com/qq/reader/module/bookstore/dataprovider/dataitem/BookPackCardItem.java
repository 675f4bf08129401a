/*
 * Binds a card of up to three book-pack rows from the data's element list and reports its
 * statistics. shouldShow checks the list and the activity, binds the header through
 * BookstoreCardHelper, then fills the three FeedBookPackViewNew rows in order. It hides rows that
 * have no element and shows a divider only under a row that has a visible row after it. Clicks go
 * from bindBookPack to clickBook and reportBookClick, which rely on the activity field set during
 * shouldShow. exposeItem reports the card once and then each element.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.bookstore.BookstoreCardHelper;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;
import app.ad.route.UrlRouter;

import com.qq.reader.bookstore.R;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.module.feed.card.view.FeedBookPackViewNew;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.List;

public class BookPackCardItem extends BaseDataItem<DataItemBean> {

    /**
     * Set on each shouldShow; click listeners read it later, and while it is null a click neither
     * opens nor reports anything.
     */
    public Activity activity;

    @Override
    public boolean shouldShow() throws Exception {
        BaseViewHolder holder = holderRef.get();
        List<DataItemElement> elements = ((DataItemBean) data).getElements();
        // A missing or empty list hides the card before any view is touched.
        if (elements == null || elements.size() < 1){
            return false;
        }
        activity = getActivity();
        if (activity == null) {
            return false;
        }

        int size = elements.size();
        if (size > 0) {
            View channelArea = holder.getView(R.id.I);
            TextView channelRankTv = (TextView) holder.getView(R.id.Kk);
            ImageView channelRankIv = (ImageView) holder.getView(R.id.Hk);
            View channelExtra = holder.getView(R.id.f8);
            // The header is bound with a fixed key before any row, so it is set up whatever the
            // element count.
            BookstoreCardHelper.bindRankCardDefault("J_192", this, activity, channelArea, channelRankTv, channelRankIv, channelExtra, true);

            // pack item 1
            FeedBookPackViewNew bookPackViewNew1 = (FeedBookPackViewNew) holder.getView(R.id.U0);
            if (size == 1) {
                bookPackViewNew1.setPadding(bookPackViewNew1.getPaddingLeft(), bookPackViewNew1.getPaddingTop(), bookPackViewNew1.getPaddingRight(), bookPackViewNew1.getPaddingBottom());
            }
            bindBookPack(bookPackViewNew1, elements.get(0), 0);

            // pack item 2
            FeedBookPackViewNew bookPackViewNew2 = (FeedBookPackViewNew) holder.getView(R.id.V0);
            // Divider rule: a row shows its divider only when the row below is visible. With two
            // elements, row 1 has a divider, row 2 has none and row 3 is hidden.
            if (size > 1) {
                bookPackViewNew2.setVisibility(View.VISIBLE);
                // item 1 make visible divider
                bookPackViewNew1.setDividerVisible(true);
                bindBookPack(bookPackViewNew2, elements.get(1), 1);
            } else {
                bookPackViewNew2.setVisibility(View.GONE);
                bookPackViewNew1.setDividerVisible(false);
            }

            // pack item 3
            FeedBookPackViewNew bookPackViewNew3 = (FeedBookPackViewNew) holder.getView(R.id.W0);
            // Elements after the third are never bound, although exposeItem still reports them.
            if (size > 2) {
                bookPackViewNew3.setVisibility(View.VISIBLE);
                // item2 make visible divider
                bookPackViewNew2.setDividerVisible(true);
                bindBookPack(bookPackViewNew3, elements.get(2), 2);
            } else {
                bookPackViewNew3.setVisibility(View.GONE);
                bookPackViewNew2.setDividerVisible(false);
            }

            // item3 make invisible divider
            bookPackViewNew3.setDividerVisible(false);
        }
        BookStoreTracker.bindExposure(holder.itemView, this);

        return true;
    }

    /**
     * Fills one row and installs its click listener. element and position are captured by the
     * anonymous listener, and position is the zero-based row index sent with the click report.
     */
    public final void bindBookPack(FeedBookPackViewNew bookPackViewNew, final DataItemElement element, final int position) {
        bookPackViewNew.setBookBagItemData(element);
        bookPackViewNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once the activity is set, the click is reported even when UrlRouter cannot
                // handle the url.
                if (activity != null) {
                    clickBook(element);
                    reportBookClick(element, position);
                }
            }
        });
    }


    /**
     * Opens the element's url only when UrlRouter accepts it; otherwise the click does nothing
     * here.
     */
    public final void clickBook(DataItemElement element) {
        String qUrl = element.getQurl();
        if (UrlRouter.canHandle(qUrl)) {
            UrlRouter.open(activity, qUrl);
        }
    }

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
        // One card-level exposure, then one per element with its zero-based index, covering every
        // element, including any past the third row.
        ItemStatReporter.reportExposeKeyed("J_188", this);
        for (int i = 0; i < elements.size(); i++) {
            ItemStatReporter.reportExposeWithPos("J_189", this, "package", String.valueOf(elements.get(i).getId()), i);
        }
    }

    public final void reportBookClick(DataItemElement element, int position) {
        // Keyed J_190, with type package, the element id as a string and the row position, so the
        // row index matches the one used by exposeItem.
        ItemStatReporter.reportItemClickKeyed("J_190", this, "package", String.valueOf(element.getId()), position, "");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.P1;
    }
}
