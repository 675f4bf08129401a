/*
 * Binds a one-line banner card from the first element of its bean: a scrolling title, the first
 * image, and a view whose gone state follows whether the element has a jump URL. shouldShow does
 * the binding and returns false, so the card is not shown, when the holder, data, elements or
 * first element is missing. A click routes to the element's URL and reports a click stat, while
 * exposeItem reports an exposure stat keyed by the bean id.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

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

import app.bookstore.base.BaseDataItem;
import app.bookstore.BookmarkPopupHelper;
import app.bookstore.ItemStatReporter;
import app.channel.ChannelDataItemBuilder;
import app.ad.route.UrlRouter;

import java.util.List;

public class BannerTitleCard extends BaseDataItem<DataItemBean> {

    private void onLinkClick(String qurl, View view) {
        // Navigation and the J_037 click stat both happen only when UrlRouter accepts the URL, so
        // an empty or rejected URL makes the click do nothing.
        if (UrlRouter.isValidUrl(qurl)) {
            UrlRouter.openUrl(getActivity(), qurl, null);
            ItemStatReporter.reportItemClickNoIndex("J_037", this, "aid", String.valueOf(data.getId()), "");
        }
    }

    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null) {
            return false;
        }
        BaseViewHolder holder = (BaseViewHolder) holderRef.get();
        DataItemBean dataItemBean = data;
        List<DataItemElement> dataList = dataItemBean.getElements();
        if (dataList == null || dataList.size() < 1) {
            return false;
        }
        // 这里只用第一个元素
        DataItemElement element = dataList.get(0);
        if (element == null) {
            return false;
        }
        TextView bannerTitleView = holder.getView(R.id.al);
        bannerTitleView.setText(element.getTitle());
        // A marquee TextView scrolls only while it is selected or focused, so selecting it lets
        // the title scroll without taking focus.
        bannerTitleView.setSelected(true);
        BookmarkPopupHelper.enableMarquee(bannerTitleView);
        ImageView bannerImageView = holder.getView(R.id.za);
        String bannerImageUrl = null;
        String[] imgArr = element.getImg();
        // Only the first image URL is used, and an empty array skips loading, so the view keeps
        // whatever it showed before.
        if (imgArr.length > 0) {
            bannerImageUrl = imgArr[0];
        }
        if (!TextUtils.isEmpty(bannerImageUrl)) {
            ImageLoader2.loadImage(bannerImageView, bannerImageUrl);
        }
        String jumpUrl = element.getQurl();
        // An empty jumpUrl passes false to setGone and a present one passes true; the click
        // listener is set either way, and onLinkClick then ignores the empty URL.
        if (TextUtils.isEmpty(jumpUrl)) {
            holder.setGone(R.id.ba, false);
        } else {
            holder.setGone(R.id.ba, true);
        }
        holder.itemView.setOnClickListener(view -> onLinkClick(jumpUrl, view));
        BookStoreTracker.track(holder.itemView, this);
        return true;
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) {
            return;
        }
        DataItemBean dataItemBean = data;
        List<DataItemElement> dataList = dataItemBean.getElements();
        if (dataList == null || dataList.size() < 1) {
            return;
        }

        DataItemElement element = dataList.get(0);
        // The exposure is sent only when there is at least one element, and it carries the bean id
        // rather than the element id.
        ItemStatReporter.reportExposeWithSubKey("J_036", this, "aid", String.valueOf(data.getId()));
    }

    @Override
    public int getLayoutRes() {
        // Channel type three selects layout o3, and every other bean gets n3.
        if (ChannelDataItemBuilder.isChannelTypeThree(getData())) {
            return R.layout.o3;
        }
        return R.layout.n3;
    }
}
