/*
 * Binds a bookstore card that shows a grid of book covers, one per element of the card's data.
 * setData may shuffle the elements first, so the grid order, click positions and exposure
 * positions all follow the shuffled list. shouldShow refuses to render fewer than three elements.
 * It binds the shared card header, loads each element's first image into the cover view whose id
 * is built from its position, and wires each cover to routing and click reporting. exposeItem
 * reports the card and up to ten element positions, with event codes that depend on whether the
 * data is category two.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.route.UrlRouter;
import app.bookstore.BookmarkPopupHelper;
import app.bookstore.CardViewHelper;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;
import app.channel.ChannelDataItemBuilder;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.List;

public class CoverGridItem extends BaseDataItem<DataItemBean> {
    @Override
    public int getLayoutRes() {
        return R.layout.t;
    }

    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null) {
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        List<DataItemElement> list = data.getElements();
        // Fewer than three elements hides the whole card rather than showing a partial grid.
        if (list == null || list.size() < 3) {
            return false;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        View headerView = holder.getView(R.id.I);

        TextView txtTitle = (TextView) holder.getView(R.id.Kk);

        ImageView imgIcon = (ImageView) holder.getView(R.id.Hk);

        View changeTv = holder.getView(R.id.f8);

        // The header, title, icon and change views are handed to the shared card helper so this
        // card's header matches other cards.
        CardViewHelper.bindCard(this, activity, headerView, txtTitle, imgIcon, changeTv, true);

        for (int i = 0; i < list.size(); i++) {
            final DataItemElement item = list.get(i);

            // Cover views are looked up by name with a one-based suffix, so element 0 goes to
            // "iv_cover1", element 1 to "iv_cover2", and so on.
            int coverImageId = CommonUtility.getResIdByName("iv_cover" + (i + 1), R.id.class);
            ImageView image = (ImageView) holder.getView(coverImageId);
            image.setVisibility(View.VISIBLE);

            ImageLoader2.loadImage(image, item.getImg()[0]);
            ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(), item.getImg()[0], image,
                    ImageLoader2.getDefaultOptions());
            // The loop variable is copied into a final local so the click lambda captures this
            // element's position.
            final int index = i;
            holder.getView(coverImageId).setOnClickListener(
                    v -> onCoverClicked(item, activity, index, v));
        }

        BookStoreTracker.bindExposure(holder.itemView, this);
        return true;
    }

    private void onCoverClicked(DataItemElement item, Activity activity, int index, View it) {
        if (UrlRouter.canRoute(item.getQurl())) {
            UrlRouter.route(activity, item.getQurl());
        }

        // Clicks carry the "J_051" code only for category-two data; otherwise the code is empty.
        String code = ChannelDataItemBuilder.isCategoryTwo(data) ? "J_051" : "";
        ItemStatReporter.reportItemClickKeyed(code, this, "aid", String.valueOf(item.getId()), index, "");
    }

    @Override
    public void setData(DataItemBean dataItem) {
        super.setData(dataItem);
        // The shuffle runs after super.setData, so it reorders the same element list that
        // shouldShow and exposeItem later read.
        if (dataItem != null && BookmarkPopupHelper.isSingleType(dataItem.getBookSort())) {
            BookmarkPopupHelper.shuffleElements(dataItem.getElements());
        }
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) {
            return;
        }
        List<DataItemElement> list = data.getElements();
        if (list == null) {
            return;
        }
        String code = ChannelDataItemBuilder.isCategoryTwo(data) ? "J_049" : "";
        ItemStatReporter.reportExposeKeyed(code, this);
        // For category-two data the per-element exposures use "J_050"; otherwise they reuse the
        // empty code from the card-level exposure.
        code = ChannelDataItemBuilder.isCategoryTwo(data) ? "J_050" : code;
        // Positions are capped at ten, so a list of fourteen elements reports only indexes 0 to 9.
        int size = Math.min(10, list.size());
        for (int i = 0; i < size; i++) {
            ItemStatReporter.reportExposeWithPos(code, this, "aid", String.valueOf(list.get(i).getId()), i);
        }
    }
}
