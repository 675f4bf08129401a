/*
 * Binds a single-article store card: each bind fills a title, body text and cover from the first
 * element of the bean, and exposure and taps send keyed statistics through ItemStatReporter.
 * shouldShow does the binding and decides visibility, bindCover wires the tap that leads to
 * openArticle, and exposeItem reports the card and its first element. The event keys are non-empty
 * only when ChannelDataItemBuilder.isCategoryTwo accepts the data.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;
import app.channel.ChannelDataItemBuilder;
import app.ad.route.UrlRouter;

import java.util.List;

public class ArticleCard extends BaseDataItem<DataItemBean> {
    /**
     * Navigation happens only when UrlRouter accepts the element's qurl, but the click event is
     * sent either way, with the element id as "articleid" and position 0.
     */
    private void openArticle(DataItemElement dataItemElement, Activity activity, View view) {
        if (UrlRouter.canHandle(dataItemElement.getQurl())) {
            UrlRouter.open(activity, dataItemElement.getQurl());
        }
        ItemStatReporter.reportItemClickKeyed(ChannelDataItemBuilder.isCategoryTwo(this.data) ? "J_048" : "", this, "articleid", String.valueOf(dataItemElement.getId()), 0, "");
    }

    @Override
    public boolean shouldShow() throws Exception {
        // Returning false for a missing holder, missing data, an empty element list or a missing
        // activity leaves the views untouched.
        if (this.holderRef == null || this.data == null) {
            return false;
        }
        final List<DataItemElement> elements = ((DataItemBean) this.data).getElements();
        if (elements == null || elements.size() == 0) {
            return false;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        // Only element 0 is shown, even when the list holds more.
        BaseViewHolder baseViewHolder = this.holderRef.get();
        TextView titleView = (TextView) baseViewHolder.getView(R.id.Kk);
        TextView contentView = (TextView) baseViewHolder.getView(R.id.Gk);
        titleView.setText(elements.get(0).getTitle());
        contentView.setText(elements.get(0).getContent());
        bindCover(baseViewHolder, activity, (ImageView) baseViewHolder.getView(R.id.g9), elements.get(0));
        BookStoreTracker.track(baseViewHolder.itemView, this);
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
        // Two exposures are sent: one for the card as a whole and one for its first element, keyed
        // by that element's id at position 0.
        ItemStatReporter.reportExposeKeyed(ChannelDataItemBuilder.isCategoryTwo(this.data) ? "J_046" : "", this);
        String elementKey = ChannelDataItemBuilder.isCategoryTwo(this.data) ? "J_047" : "";
        DataItemElement dataItemElement = elements.get(0);
        if (dataItemElement != null) {
            ItemStatReporter.reportExposeWithPos(elementKey, this, "articleid", String.valueOf(dataItemElement.getId()), 0);
        }
    }

    /**
     * Loads the first image URL into the cover and attaches the tap handler to the view found by
     * R.id.F9 rather than to the image; a tap calls openArticle with this element.
     */
    public final void bindCover(BaseViewHolder baseViewHolder, final Activity activity, ImageView imageView, final DataItemElement dataItemElement) {
        String imageUrl;
        // A null element or a missing or empty image array means no cover load and no click
        // listener.
        if (dataItemElement == null || dataItemElement.getImg() == null || dataItemElement.getImg().length <= 0) {
            imageUrl = null;
        } else {
            imageUrl = dataItemElement.getImg()[0];
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader2.loadImage(imageView, imageUrl);
            baseViewHolder.getView(R.id.F9).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ArticleCard.this.openArticle(dataItemElement, activity, view);
                }
            });
        } else {
            // Clearing the listener keeps a reused view holder from opening an element bound to it
            // earlier.
            baseViewHolder.getView(R.id.F9).setOnClickListener(null);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.A;
    }
}
