/*
 * Binds a ten-book grid card. The first ten elements fill cover slots whose view ids are looked up
 * by name, each getting a cover image, a rank badge, a 1-based number, a title and a formatted
 * reading count. shouldShow refuses to show with fewer than ten elements or no activity, and binds
 * the header with a key picked from the data's category. It also attaches a click handler to each
 * slot that opens the book and reports the click. exposeItem reports a more event, a card exposure
 * and one exposure per element, each with a category-dependent key that is empty when no category
 * matches.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.route.UrlRouter;
import app.bookstore.BookstoreCardHelper;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;
import app.channel.ChannelDataItemBuilder;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.BookStoreEnum;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.module.bookstore.utils.CountFormatter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.List;

public class TenBookGridItem extends BaseDataItem<DataItemBean> {


    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.d1;
    }

    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null) {
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        List<DataItemElement> books = ((DataItemBean) data).getElements();
        // Fewer than ten elements hides the card; more than ten are allowed, but only the first
        // ten are bound.
        if (books == null || books.size() < 10) {
            return false;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        View channelArea = holder.getView(R.id.I);
        TextView channelRankTv = (TextView) holder.getView(R.id.Kk);
        ImageView channelRankIv = (ImageView) holder.getView(R.id.Hk);
        View channelExtra = holder.getView(R.id.f8);
        // The checks run in this order and the first match wins; data matching none gets an empty
        // key.
        String categoryChannelId = ChannelDataItemBuilder.isCategoryOne(data) ? "J_042"
                : ChannelDataItemBuilder.isCategoryThree(data) ? "J_065"
                : ChannelDataItemBuilder.isCategoryTwoTypeThree(data) ? "J_058" : "";
        BookstoreCardHelper.bindRankCardDefault(categoryChannelId, this, activity, channelArea, channelRankTv, channelRankIv, channelExtra, true);

        for (int i = 0; i < 10; i++) {
            DataItemElement book = books.get(i);
            int def = i + 1;
            // the cover views are looked up by their id names cover_book1 .. cover_book10
            int coverViewId = CommonUtility.getResourceId("cover_book" + def, R.id.class);
            // Only the first image of each element is used; an element with an empty image array
            // makes the index throw out of shouldShow.
            ImageLoader2.loadImage((ImageView) holder.getView(R.id.ta, coverViewId), book.getImg()[0], BookStoreEnum.H2V5);
            // The badge uses the zero-based index while the number text shows i + 1, so i = 2
            // gives badge index 2 and text 3.
            int rankIcon = BookstoreCardHelper.getRankTagIcon(i);
            TextView number = (TextView) holder.getView(R.id.fk, coverViewId);
            ((ImageView) holder.getView(R.id.Ka, coverViewId)).setBackgroundResource(rankIcon);
            number.setText(def + "");

            TextView title = (TextView) holder.getView(R.id.al, coverViewId);
            TextView readCount = (TextView) holder.getView(R.id.Ii, coverViewId);

            title.setText(book.getTitle());
            // The reading count must parse as a long, or NumberFormatException leaves shouldShow.
            // The parsed value is formatted by CountFormatter with the given suffix.
            readCount.setText(CountFormatter.format(Long.parseLong(book.getReadingNum()), "阅读"));
            // Copied into an effectively final local because the lambda cannot capture the
            // changing loop variable.
            final int position = i;
            holder.getView(coverViewId).setOnClickListener((v) -> onCoverClicked(book, activity, position, v));
        }

        BookStoreTracker.bindExposure(holder.itemView, this);

        return true;
    }

    /**
     * Navigation and the click report both happen only when UrlRouter can handle the url, so an
     * unhandled url produces neither. The click key follows the same category order as the header
     * key.
     */
    private void onCoverClicked(DataItemElement book, Activity activity, int position, View view) {
        String url = book.getQurl();

        if (UrlRouter.canHandle(url)) {
            UrlRouter.open(activity, url);
            String channelId = ChannelDataItemBuilder.isCategoryOne(data) ? "J_040"
                    : ChannelDataItemBuilder.isCategoryThree(data) ? "J_064"
                    : ChannelDataItemBuilder.isCategoryTwoTypeThree(data) ? "J_056"
                    : "";
            ItemStatReporter.reportItemClickKeyed(channelId, this, "bid",
                    String.valueOf(book.getId()), position, "");
        }
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) return;
        List<DataItemElement> elements = ((DataItemBean) data).getElements();
        if (elements == null) return;

        // The more event has no key for category three, so such cards, like unmatched ones, report
        // it with an empty key.
        ItemStatReporter.reportMoreKeyed(ChannelDataItemBuilder.isCategoryOne(data) ? "J_041"
                : ChannelDataItemBuilder.isCategoryTwoTypeThree(data) ? "J_057"
                : "", this);

        String channelId = ChannelDataItemBuilder.isCategoryOne(data) ? "J_038"
                : ChannelDataItemBuilder.isCategoryThree(data) ? "J_062"
                : ChannelDataItemBuilder.isCategoryTwoTypeThree(data) ? "J_054"
                : "";
        ItemStatReporter.reportExposeKeyed(channelId, this);

        // Every element is reported with its zero-based index, not only the ten that are bound.
        for (int i = 0; i < elements.size(); i++) {
            DataItemElement book = elements.get(i);
            String channelId2 = ChannelDataItemBuilder.isCategoryOne(data) ? "J_039"
                    : ChannelDataItemBuilder.isCategoryThree(data) ? "J_063"
                    : ChannelDataItemBuilder.isCategoryTwoTypeThree(data) ? "J_055"
                    : "";
            ItemStatReporter.reportExposeWithPos(channelId2, this, "bid",
                    String.valueOf(book.getId()), i);
        }
    }
}
