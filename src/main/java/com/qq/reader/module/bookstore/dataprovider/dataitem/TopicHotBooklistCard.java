/*
 * Binds a card of up to three booklist rows under a rank-style header, and reports its exposures
 * and clicks with fixed keys through ItemStatReporter. shouldShow stores the activity in a field
 * that the row click handlers and openDetail read later, so rows react to taps only after a
 * successful bind. bindItem fills one BookStoreFeedHotBooklistView and attaches a listener that
 * opens the element's qurl and reports the click.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.module.feed.card.view.BookStoreFeedHotBooklistView;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.bookstore.BookstoreCardHelper;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;
import app.ad.route.UrlRouter;

import java.util.List;

public class TopicHotBooklistCard extends BaseDataItem<DataItemBean> {
    /**
     * Set during shouldShow and null until then, in which case row taps do nothing.
     */
    public Activity activity;

    @Override
    public boolean shouldShow() throws Exception {
        BaseViewHolder baseViewHolder = this.holderRef.get();
        final List<DataItemElement> elements = ((DataItemBean) this.data).getElements();
        // The activity is assigned inside the condition, so it is updated only when the list has
        // at least one element.
        if (elements == null || elements.size() < 1 || (this.activity = getActivity()) == null) {
            return false;
        }
        int size = elements.size();
        if (size > 0) {
            View view = baseViewHolder.getView(R.id.I);
            TextView textView = (TextView) baseViewHolder.getView(R.id.Kk);
            ImageView imageView = (ImageView) baseViewHolder.getView(R.id.Hk);
            // Header binding is delegated to BookstoreCardHelper with key "J_197".
            BookstoreCardHelper.bindRankCardDefault("J_197", this, this.activity, view, textView, imageView, baseViewHolder.getView(R.id.f8), true);
            BookStoreFeedHotBooklistView firstView = (BookStoreFeedHotBooklistView) baseViewHolder.getView(R.id.U0);
            bindItem(firstView, elements.get(0));
            BookStoreFeedHotBooklistView secondView = (BookStoreFeedHotBooklistView) baseViewHolder.getView(R.id.V0);
            // Divider trace: with one element, row 1 has no divider and rows 2 and 3 are hidden;
            // with two, row 1 has a divider and row 2 loses its divider in the else branch below;
            // with three, rows 1 and 2 have dividers. In every case the last visible row has none.
            if (size > 1) {
                firstView.setDividerVisible(true);
                secondView.setVisibility(View.VISIBLE);
                secondView.setDividerVisible(true);
                bindItem(secondView, elements.get(1));
            } else {
                firstView.setDividerVisible(false);
                secondView.setVisibility(View.GONE);
                secondView.setDividerVisible(false);
            }
            BookStoreFeedHotBooklistView thirdView = (BookStoreFeedHotBooklistView) baseViewHolder.getView(R.id.W0);
            if (size > 2) {
                thirdView.setVisibility(View.VISIBLE);
                bindItem(thirdView, elements.get(2));
            } else {
                secondView.setDividerVisible(false);
                thirdView.setVisibility(View.GONE);
            }
            // Row 3 never shows a divider because no row follows it.
            thirdView.setDividerVisible(false);
        }
        BookStoreTracker.track(baseViewHolder.itemView, this);
        return true;
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (this.data == null) {
            return;
        }
        final List<DataItemElement> elements = ((DataItemBean) this.data).getElements();
        if (elements == null) {
            return;
        }
        // The "more" event is sent only when the bean has a more entry.
        if (((DataItemBean) this.data).getMore() != null) {
            ItemStatReporter.reportMoreKeyed("J_196", this);
        }
        ItemStatReporter.reportExposeKeyed("J_193", this);
        // One J_194 exposure is sent for each element in the list, including any beyond the three
        // rows that are shown.
        for (int i = 0; i < elements.size(); i++) {
            ItemStatReporter.reportExposeWithSubKey("J_194", this, "topicId", String.valueOf(elements.get(i).getId()));
        }
    }

    /**
     * The listener captures this element, so a rebound view gets a new listener for its new
     * element.
     */
    public final void bindItem(BookStoreFeedHotBooklistView bookStoreFeedHotBooklistView, final DataItemElement dataItemElement) {
        bookStoreFeedHotBooklistView.setBookCollectListItemData(dataItemElement);
        bookStoreFeedHotBooklistView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TopicHotBooklistCard.this.activity != null) {
                    TopicHotBooklistCard.this.openDetail(dataItemElement);
                    TopicHotBooklistCard.this.reportItemClick(dataItemElement);
                }
            }
        });
    }

    /**
     * Navigation happens only when UrlRouter accepts the element's qurl; otherwise the tap only
     * reports the click.
     */
    public final void openDetail(DataItemElement dataItemElement) {
        if (UrlRouter.canHandle(dataItemElement.getQurl())) {
            UrlRouter.open(this.activity, dataItemElement.getQurl());
        }
    }

    public final void reportItemClick(DataItemElement dataItemElement) {
        ItemStatReporter.reportItemClickNoIndex("J_195", this, "topicId", String.valueOf(dataItemElement.getId()), "");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.c2;
    }
}
