/*
 * Shows each element's first image in the views iv_cover1, iv_cover2 and so on, which are found by
 * name at runtime, then hides the remaining iv_cover views. A cover click routes to that element's
 * link and sends a keyed click stat with the element's 0-based index. setData may shuffle the
 * elements before binding, and exposeItem reports the card plus up to ten elements by position.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.bookstore.BookmarkPopupHelper;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;
import app.channel.ChannelDataItemBuilder;
import app.ad.route.UrlRouter;

import java.util.List;

/**
 * 书城的封面列表卡片，第 n 个元素显示在 iv_cover{n} 上
 */
public class CoverListCard extends BaseDataItem<DataItemBean> {
    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null) {
            return false;
        }

        BaseViewHolder holder = holderRef.get();
        List<DataItemElement> elements = data.getElements();
        // A bean with fewer than two elements hides the card.
        if (null == elements || elements.size() < 2) {
            return false;
        }

        final Activity activity = getActivity();
        if (null == activity) {
            return false;
        }

        int index = 0;
        for (DataItemElement ele : elements) {
            // View ids are resolved by name, so the element at index 0 maps to "iv_cover1" and the
            // one at index 2 maps to "iv_cover3".
            int resId = CommonUtility.getResIdByName("iv_cover" + (index + 1), R.id.class);

            ImageView imageView = (ImageView) holder.getView(resId);
            // The view is made visible again because an earlier bind on a reused holder may have
            // hidden it.
            imageView.setVisibility(View.VISIBLE);

            ImageLoader2.loadImage(imageView, ele.getImg()[0]);
            ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(),
                    ele.getImg()[0], imageView, ImageLoader2.getDefaultOptions());

            // 卡片的点击
            final int indexToUse = index;
            final DataItemElement element = ele;
            holder.getView(resId).setOnClickListener(v -> {
                onElementClick(element, activity, indexToUse, v);
            });
            ++index;
        }
        // 多余的 iv_cover 视图隐藏起来
        while (true) {
            int resId = CommonUtility.getResIdByName("iv_cover" + (index + 1), R.id.class);
            View extraView = resId > 0 ? holder.getView(resId) : null;
            if (extraView == null) {
                break;
            }
            extraView.setVisibility(View.GONE);
            // Clearing the listener stops a hidden cover on a reused holder from firing an older
            // element's click.
            extraView.setOnClickListener(null);
            ++index;
        }
        BookStoreTracker.attach(holder.itemView,this);
        return true;
    }

    private void onElementClick(DataItemElement element, Activity activity, int index, View v) {
        // The click stat is sent whether or not the router can open the link.
        if (UrlRouter.canHandle(element.getQurl())) {
            UrlRouter.open(activity, element.getQurl());
        }
        String bid = String.valueOf(element.getId());
        String posId = "";
        if (ChannelDataItemBuilder.isCategoryTwo(data)) {
            posId = "J_051";
        }
        ItemStatReporter.reportItemClickKeyed(posId, this, "aid",
                bid, index, "");
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) {
            return;
        }
        List<DataItemElement> eleList = data.getElements();
        if (null == eleList) {
            return;
        }
        String posId = "";
        if (ChannelDataItemBuilder.isCategoryTwo(data)) {
            posId = "J_049";
        }
        ItemStatReporter.reportExposeKeyed(posId, this);

        if (ChannelDataItemBuilder.isCategoryTwo(data)) {
            posId = "J_050";
        }
        // At most ten element exposures are sent, at 0-based positions, with posId J_050 in
        // category two and empty otherwise.
        for (int i = 0; i < 10 && i < eleList.size(); i++) {
            DataItemElement element = eleList.get(i);
            ItemStatReporter.reportExposeWithPos( posId,
                            this, "aid", String
                            .valueOf(element.getId()),
                    i);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.s;
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);

        // The shuffle happens before binding, so the cover order can differ from the order in the
        // bean.
        if (null != data && BookmarkPopupHelper.isSingleType(data.getBookSort())) {
            BookmarkPopupHelper.shuffleElements(data.getElements());
        }
    }
}
