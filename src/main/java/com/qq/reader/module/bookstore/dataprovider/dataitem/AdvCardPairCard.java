/*
 * Binds the first two elements of a bookstore data bean into two side-by-side card slots, each
 * showing the element's title and first image. shouldShow does the binding after it checks for a
 * holder, data, an activity and at least two elements. setData runs before that: it records the
 * article id and may shuffle the elements. Exposure and click events both go through
 * reportExposure, and its boolean picks the stat event type.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ClickStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.bookstore.BookmarkPopupHelper;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;
import app.channel.ChannelDataItemBuilder;
import app.ad.route.UrlRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书城的组合卡片，并排展示两个元素
 */
public class AdvCardPairCard extends BaseDataItem<DataItemBean> {
    /**
     * Filled by setData from the bean's stat params, and it keeps its previous value when the bean
     * has none.
     */
    public String articleId = "";

    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null) {
            return false;
        }

        final Activity activity = getActivity();
        if (null == activity) {
            return false;
        }

        BaseViewHolder holder = (BaseViewHolder) holderRef.get();
        List<DataItemElement> elements = this.data.getElements();
        // The layout has two fixed slots, so a bean with fewer than two elements hides the card.
        if (elements == null || elements.size() < 2) {
            return false;
        }
        View view = holder.itemView;
        // 设置 Item 占满 StaggeredGrid layout 的一整行
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams)
                    view.getLayoutParams();
            lp.setFullSpan(true);
            // The modified params are set back on the view so the full-span change takes effect in
            // the grid.
            view.setLayoutParams(lp);
        }

        int layoutId1 = R.id.adv_card_1;
        int layoutId2 = R.id.adv_card_2;
        int index = 0;
        // The index picks the slot: 0 fills adv_card_1 and 1 fills adv_card_2, and any element
        // after the second is never bound.
        for (; index < 2 && index < elements.size(); index++) {
            int layoutId = index == 0 ? layoutId1 : layoutId2;
            View v = view.findViewById(layoutId);
            final DataItemElement element = elements.get(index);

            TextView tv = (TextView) v.findViewById(R.id.al);
            ImageView iv = (ImageView) v.findViewById(R.id.ta);
            // The image is loaded only when the element has at least one image url.
            if (element.getImg() != null && element.getImg().length > 0) {
                ImageLoader2.loadImage(iv, element.getImg()[0]);
            }
            tv.setText(element.getTitle());

            // 设置点击链接
            final int indexToUse = index;
            v.setOnClickListener(v1 -> {
                onElementClick(element, activity, indexToUse, v1);
            });
        }
        BookStoreTracker.attach(holder.itemView,this);
        return true;
    }

    private void onElementClick(DataItemElement element, Activity activity, int index, View v) {
        // Opening the link and sending the item stat happen only when the router accepts the qurl,
        // but the click event below is sent in every case.
        if (UrlRouter.canHandle(element.getQurl()) && null != activity) {
            UrlRouter.open(activity, element.getQurl());
            String bid = String.valueOf(element.getId());
            String posId = "";
            // posId stays empty unless the bean is in category two.
            if (ChannelDataItemBuilder.isCategoryTwo(data)) {
                posId = "J_051";
            }
            ItemStatReporter.sendItemStat(posId,
                    this, "aid",
                     bid, index, null,
                     null, "Combination");
        }
        // report
        reportExposure(element, index + 1, false);
    }

    @Override
    public long getItemId() {
        // The id comes from the clock at each call, so the same item gets a different id every
        // time it is asked.
        return System.currentTimeMillis();
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (null == data) {
            return;
        }
        List<DataItemElement> eleList = data.getElements();
        if (null == eleList) {
            return;
        }

        // At most the first two elements are reported, with ext1 values 1 and 2, using the
        // StatEvent2 builder.
        for (int i = 0; i < 2 && i < eleList.size(); i++) {
            reportExposure(eleList.get(i), i + 1, true);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.r;
    }
    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
        if (this.data.getStatParams() != null) {
            articleId = this.data.getStatParams().getArticleId();
        }
        // When the book sort counts as single type, the elements are shuffled before shouldShow
        // binds them, so the slot order can differ from the bean's order.
        if (null != data && BookmarkPopupHelper.isSingleType(data.getBookSort())) {
            BookmarkPopupHelper.shuffleElements(data.getElements());
        }
    }
    /**
     * Builds one stat event keyed "jingxuan". pos is this item's index, ext1 is the caller's slot
     * number, and the section id is the node id. isPrivate true builds a StatEvent2 for exposures,
     * and false builds a ClickStatEvent for clicks.
     */
    public final void reportExposure(DataItemElement element, int ext1, boolean isPrivate) {
        final String key = "jingxuan";
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("pos", getIndex() + "");
        dataMap.put("ext1", ext1 + "");
        (isPrivate ? new StatEvent2.StatEventBuilder(key)
                : new ClickStatEvent.Builder(key))
                        .setItemType("button")
                        .setPageName(getPageKey())
                        .setSection("entrance")
                        .setSectionId(getData().getNodeId() + "")
                        .setExtras(dataMap)
                        .build()
                        .report();
    }
}
