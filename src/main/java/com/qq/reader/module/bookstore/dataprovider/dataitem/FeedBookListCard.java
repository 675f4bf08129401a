/*
 * Binds a book-list feed card with an optional background image, a title, three cover images, a
 * subtitle from the first element and a more link. Both the link and the whole card open the same
 * URL, with card_type and card_id query parameters appended. shouldShow must set cardView first
 * because every bind method finds its views through it, and bindCoverViews fills coverViews before
 * bindCovers walks it. Exposure stats are sent once per card from exposeItem and once per cover
 * each time that cover loads, while clicks report separate above and more events. All four stat
 * events share the same node, parent node, page key and index fields.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposeEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.bookstore.base.BaseDataItem;
import app.ad.route.UrlRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书籍列表样式的Card
 */
public class FeedBookListCard extends BaseDataItem<DataItemBean> {

    /**
     * Sent as card_type in every stat and appended to the more URL; the constructor always
     * overwrites the -1 default.
     */
    public int cardType = -1;

    /**
     * Cover slots are keyed 0 to 2, and each bindCoverViews puts the same three keys again, so the
     * map never holds more than three entries.
     */
    public final Map<Integer, ImageView> coverViews;

    /**
     * Stays null until shouldShow runs, and the bind methods expect it to be set.
     */
    public View cardView = null;

    public FeedBookListCard(int cardType) {
        coverViews = new HashMap<>();
        this.cardType = cardType;
    }

    @Override
    public boolean shouldShow() throws Exception {
        BaseViewHolder holder = (BaseViewHolder) holderRef.get();
        if (getActivity() == null) {
            return false;
        }
        // 卡片
        cardView = holder.itemView;
        // Clips child drawing to the view's outline, so the content follows the card's shape.
        cardView.setClipToOutline(true);
        // 背景图
        bindBackground();
        // 卡片标题
        bindTitle();
        // 卡片封面列表
        bindCoverViews();
        // 书籍描述
        bindSubtitle();
        // 绑定更多按钮
        bindMoreButton();
        // 绑定大卡区域
        cardView.setOnClickListener(this::onCardClick);
        return true;
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        // 上报曝光
        reportCardStat();
    }

    public void bindCovers(DataItemBean dataItemBean) {
        // A missing bean or an empty element list logs and returns before coverViews is touched,
        // so the cover views keep whatever they showed before.
        if (dataItemBean == null) {
            Log.i("FeedBookListCard", "bind: dataItemBean is null");
            return;
        }
        List<DataItemElement> elements = dataItemBean.getElements();
        if (elements == null || elements.isEmpty()) {
            Log.i("FeedBookListCard", "bind: elements is null or empty");
            return;
        }
        int size = elements.size();
        for (Map.Entry<Integer, ImageView> entry : this.coverViews.entrySet()) {
            int index = entry.getKey();
            ImageView imageView = this.coverViews.get(index);
            // A slot beyond the element count gets a fresh empty element: with two elements, slot
            // 2 loads the default drawable and still reports an element exposure.
            DataItemElement element = new DataItemElement();
            if (index < size) {
                element = elements.get(index);
            }
            // 加载封面图
            loadCover(element, imageView);
        }
    }

    /**
     * 加载单张封面图
     */
    public void loadCover(DataItemElement element, ImageView imageView) {
        RequestListener<Bitmap> requestListener;
        requestListener = new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                imageView.setImageBitmap(resource);
                return true;
            }
        };

        // An element with at least one image loads its first URL, and any other element loads the
        // local R.drawable.R drawable.
        if (element.getImg() != null && element.getImg().length != 0) {
            ImageLoader2.loadImage(imageView.getContext(), getCoverUrl(element), imageView, new RequestOptions(), requestListener);
        } else {
            ImageLoader2.loadImage(imageView.getContext(), R.drawable.R, imageView, new RequestOptions(), requestListener);
        }
        // Sent on every cover load, so each rebind of the card reports every cover exposure again.
        reportElementStat(element);
    }

    /**
     * Returns the first image URL, or "" for a null element or a null or empty image array.
     */
    public final String getCoverUrl(DataItemElement element) {
        if (element == null) {
            return "";
        }
        if (element.getImg() == null || element.getImg().length <= 0) {
            return "";
        }
        return element.getImg()[0];
    }

    public final void bindCoverViews() {
        coverViews.put(0, cardView.findViewById(R.id.fi));
        coverViews.put(1, cardView.findViewById(R.id.gi));
        coverViews.put(2, cardView.findViewById(R.id.hi));
        // 绑定封面图
        bindCovers(getData());
    }

    public final void bindBackground() {
        ImageView bookListBg = cardView.findViewById(R.id.ga);
        // With no data or no background URL the image is hidden, and visibility is changed only
        // when it differs from the wanted state.
        if (getData() == null || TextUtils.isEmpty(getData().getBgUrl())) {
            if (bookListBg.getVisibility() == View.VISIBLE) {
                bookListBg.setVisibility(View.GONE);
            }
            return;
        }
        if (bookListBg.getVisibility() == View.GONE) {
        	bookListBg.setVisibility(View.VISIBLE);
        }
        ImageLoader2.loadImage(bookListBg, getData().getBgUrl());
    }

    public final void bindMoreButton() {
        TextView moreTxt = cardView.findViewById(R.id.ei);
        // The link shows only when both its text and its URL are non-empty, but the listener,
        // color and background are applied in either case.
        if (TextUtils.isEmpty(getMoreText()) || TextUtils.isEmpty(getMoreUrl())) {
            moreTxt.setVisibility(View.GONE);
        } else {
            moreTxt.setText(getMoreText());
            moreTxt.setVisibility(View.VISIBLE);
        }
        moreTxt.setOnClickListener(this::onMoreClick);
        moreTxt.setTextColor(CommonUtility.getColor(R.color.u));
        moreTxt.setBackgroundResource(R.drawable.d0);
    }
    
    public final void bindSubtitle() {
    	TextView subTitle = cardView.findViewById(R.id.ii);
        // With no elements the method returns without touching the view, so the view keeps its
        // earlier text.
        if (getData() == null || getData().getElements() == null || getData().getElements().isEmpty()) {
            return;
        }
        final String pushName = getData().getElements().get(0).getPushName();
        // The first element's pushName is used when present; an empty one falls back to that
        // element's content.
        subTitle.setText(TextUtils.isEmpty(pushName) ? getData().getElements().get(0).getContent() : pushName);
    }
    
    public final void bindTitle() {
    	TextView title = cardView.findViewById(R.id.mi);
        if (getData() != null) {
        	title.setText(getData().getTitle());
        }
        // The title color is set even when there is no data to supply the text.
        title.setTextColor(CommonUtility.getColor(R.color.u));
    }

    private void onMoreClick(View view) {
        // When isNetReqInterceptEnabled returns false only a toast shows: no page opens and no
        // more-click stat is sent.
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            ToastUtil.showToast(getActivity(), R.string.z4);
            return;
        }
        if (UrlRouter.isValidUrl(getMoreUrl())) {
            UrlRouter.openUrl(getActivity(), getMoreUrl());
        }
        reportMoreStat();
    }

    private void onCardClick(View view) {
        if (UrlRouter.isValidUrl(getMoreUrl())) {
            UrlRouter.openUrl(getActivity(), getMoreUrl());
        }
        reportAboveStat();
    }

    public final String getMoreUrl() {
        // Returns "" unless the bean has a more entry with a non-empty URL, and an empty result
        // leaves both click handlers with nothing to open.
        if (getData() == null || getData().getMore() == null || TextUtils.isEmpty(getData().getMore().getUrl())) {
            return "";
        }
        String moreUrl = getData().getMore().getUrl();
        // Appends with & when the URL already has a query and with ? otherwise: with cardType 3
        // and node id 42, "book/list" becomes "book/list?card_type=3&card_id=42" and
        // "book/list?a=1" becomes "book/list?a=1&card_type=3&card_id=42".
        if (moreUrl.contains("?")) {
            moreUrl += "&";
        } else {
            moreUrl += "?";
        }
        moreUrl = moreUrl + "card_type=" + cardType + "&card_id=" + getData().getNodeId();
        return moreUrl;
    }

    public final String getMoreText() {
        if (getData() == null || getData().getMore() == null || TextUtils.isEmpty(getData().getMore().getText())) {
            return "";
        }
        return getData().getMore().getText();
    }

    /**
     * The card exposure uses dataType "card" and area "card". The parent node id is added only
     * when non-zero and the index only when not negative, and the three methods below follow the
     * same rules.
     */
    public final void reportCardStat() {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("card_type", String.valueOf(cardType));
        ExposeEvent.Builder statBuilder = new ExposeEvent.Builder("jingxuan").setDataType("card").setArea("card");
        statBuilder.setNodeId(getData().getNodeId() + "");
        if (getData().getParentNodeId() != 0) {
            statBuilder.setParentNodeId(getData().getParentNodeId() + "");
        }
        statBuilder.setPageKey(getPageKey());
        if (this.getIndex() >= 0) {
            statBuilder.setIndex(this.getIndex());
        }
        statBuilder.setExtraInfo(dataMap)
                .build().report();
    }

    public final void reportElementStat(DataItemElement element) {
        if (element == null) {
            return;
        }
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("card_type", String.valueOf(cardType));
        // Carries the same fields as the card exposure plus the element id, with dataType "bid".
        ExposeEvent.Builder statBuilder = new ExposeEvent.Builder("jingxuan").setDataType("bid").setArea("card");
        statBuilder.setDataId(element.getId() + "");
        statBuilder.setNodeId(getData().getNodeId() + "");
        if (getData().getParentNodeId() != 0) {
            statBuilder.setParentNodeId(getData().getParentNodeId() + "");
        }
        statBuilder.setPageKey(getPageKey());
        if (this.getIndex() >= 0) {
            statBuilder.setIndex(this.getIndex());
        }
        statBuilder.setExtraInfo(dataMap)
                .build().report();
    }

    public final void reportAboveStat() {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("card_type", String.valueOf(cardType));
        // Reports a click on the card body under area "above".
        ClickEvent.Builder statBuilder = new ClickEvent.Builder("jingxuan").setDataType("card").setArea("above");
        statBuilder.setNodeId(getData().getNodeId() + "");
        if (getData().getParentNodeId() != 0) {
            statBuilder.setParentNodeId(getData().getParentNodeId() + "");
        }
        statBuilder.setPageKey(getPageKey());
        if (this.getIndex() >= 0) {
            statBuilder.setIndex(this.getIndex());
        }
        statBuilder.setExtraInfo(dataMap)
                .build().report();
    }

    public final void reportMoreStat() {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("card_type", String.valueOf(cardType));
        // Reports a click on the more link under area "more".
        ClickEvent.Builder statBuilder = new ClickEvent.Builder("jingxuan").setDataType("card").setArea("more");
        statBuilder.setNodeId(getData().getNodeId() + "");
        if (getData().getParentNodeId() != 0) {
            statBuilder.setParentNodeId(getData().getParentNodeId() + "");
        }
        statBuilder.setPageKey(getPageKey());
        if (this.getIndex() >= 0) {
            statBuilder.setIndex(this.getIndex());
        }
        statBuilder.setExtraInfo(dataMap)
                .build().report();
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
    }

    @Override
    public boolean isFullSpan() {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.P2;
    }
}
