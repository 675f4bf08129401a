/*
 * Binds a cover-grid card of up to six books from a DataItemBean and reports its clicks and
 * exposures. setData shuffles the element list in place, and both shouldShow and exposeItem then
 * walk the same first min(itemCount, size, 6) elements, so the positions in exposure and click
 * reports match the cells on screen. shouldShow fills a shared header through BookstoreCardHelper
 * and then each numbered cell container. Each cell gets a click that routes the element's qurl and
 * sends a stat. Report keys depend on whether the data is category one or category three, and are
 * empty otherwise.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.ad.route.UrlRouter;
import app.bookstore.BookstoreCardHelper;
import app.bookstore.CardViewHelper;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;
import app.channel.ChannelDataItemBuilder;

import java.util.HashMap;
import java.util.List;

/**
 * 封面宫格样式（用于分类页一及分类页三），最多展示6本
 * 分类页一上报 J_038/J_039/J_040/J_041/J_042
 * 分类页三上报 J_062/J_063/J_064/J_065
 */
public class CoverGridCard extends BaseDataItem<DataItemBean> {
    /**
     * Number of cells to bind. Values above 6 are capped at 6, and values below 3 hide the card.
     * Loops read elements.get(i) up to this count, and no further than the list holds.
     */
    public int itemCount;


    public CoverGridCard(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public boolean shouldShow() throws Exception {
        // Returns false before touching any view when the holder reference or the bean is not set,
        // so the card stays hidden.
        if (holderRef == null || data == null) {
            return false;
        }

        BaseViewHolder viewHolder = (BaseViewHolder) holderRef.get();
        DataItemBean dataItemBean = (DataItemBean) data;
        List<DataItemElement> elements = dataItemBean.getElements();
        // 元素不足3条或 itemCount 小于3时不展示
        if (elements == null || elements.size() < 3 || itemCount < 3) {
            return false;
        }

        // Without an attached activity no header or click can be bound, so the card is hidden.
        Activity activity = this.getActivity();
        if (activity == null) {
            return false;
        }
        View rootView = viewHolder.getView(R.id.I);
        TextView tvTitle = viewHolder.getView(R.id.Kk);
        ImageView ivArrow = viewHolder.getView(R.id.Hk);
        View vMoreClick = viewHolder.getView(R.id.f8);
        // Binds the shared header (root, title, arrow and more-click area). Its report key is
        // J_042 on category one, J_065 on category three and empty elsewhere.
        BookstoreCardHelper.bindRankCardDefault(ChannelDataItemBuilder.isCategoryOne(data) ? "J_042" : ChannelDataItemBuilder.isCategoryThree(data) ? "J_065" : "", this, activity, rootView, tvTitle, ivArrow, vMoreClick, true);

        // Example: itemCount 8 with 5 elements gives 5 cells, and itemCount 8 with 10 elements
        // gives 6 after the cap below. The loop makes only these cells visible and does not change
        // the other containers.
        int length = Math.min(itemCount, elements.size());
        //最多6张图
        if (length > 6) {
            length = 6;
        }
        for (int i = 0; i < length; i++) {
            DataItemElement element = elements.get(i);
            int index = i + 1;
            // Cell containers are looked up by name from 1 upward, so the layout is expected to
            // define mcover_content1 through mcover_content6. Every child view below is found
            // inside that container.
            int resourceID = CommonUtility.getResIdByName("mcover_content" + (index), R.id.class);
            viewHolder.getView(resourceID).setVisibility(View.VISIBLE);
            ImageView imgCover = viewHolder.getView(R.id.ta, resourceID);
            View vCorner = viewHolder.getView(R.id.t0, resourceID);
            ImageView imgLogo = viewHolder.getView(R.id.a9, resourceID);
            TextView txtCorner = viewHolder.getView(R.id.Ph, resourceID);
            TextView tvHotNum = viewHolder.getView(R.id.xk, resourceID);
            TextView tvHotDesc = viewHolder.getView(R.id.yk, resourceID);
            View llCategory = viewHolder.getView(R.id.A3, resourceID);
            TextView categoryone = viewHolder.getView(R.id.tv_tag1, resourceID);
            TextView categorytwo = viewHolder.getView(R.id.tv_tag2, resourceID);
            TextView tvLabel = viewHolder.getView(R.id.Ok, resourceID);
            View llPrice = viewHolder.getView(R.id.C1, resourceID);
            TextView tvFreePrice = viewHolder.getView(R.id.zd, resourceID);
            TextView txtOldPrice = viewHolder.getView(R.id.S5, resourceID);
            // Only the first entry of the element's image array is loaded into the cover.
            ImageLoader2.loadImage(imgCover, element.getImg()[0]);
            // Copied into an effectively final local because the click lambda below cannot capture
            // the loop variable i.
            int position = i;

            // The corner shows only when the bean enables corners and the element has a label, and
            // the logo is hidden whenever the corner shows.
            if (dataItemBean.isIfShowCorner() && !TextUtils.isEmpty(element.getLable())) {
                vCorner.setVisibility(View.VISIBLE);
                imgLogo.setVisibility(View.GONE);
                CardViewHelper.applyTagStyleDefault(txtCorner, element.getLable());
            } else {
                vCorner.setVisibility(View.GONE);
            }

            // Hot value and unit appear only when CardViewHelper judges the value a non-zero
            // number. The unit never shows without the number.
            if (CardViewHelper.isNonZeroNumber(element.getHotValue())) {
                tvHotNum.setVisibility(View.VISIBLE);
                tvHotNum.setText(element.getHotValue());
                if (!TextUtils.isEmpty(element.getHotUnit())) {
                    tvHotDesc.setVisibility(View.VISIBLE);
                    tvHotDesc.setText(element.getHotUnit());
                } else {
                    tvHotDesc.setVisibility(View.GONE);
                }
            } else {
                tvHotNum.setVisibility(View.GONE);
                tvHotDesc.setVisibility(View.GONE);
            }

            TextView tvTitle1 = viewHolder.getView(R.id.al, resourceID);
            tvTitle1.setText(element.getTitle());
            TextView tvDesc = viewHolder.getView(R.id.Ii, resourceID);
            TextView tvAuthor = viewHolder.getView(R.id.Jh, resourceID);
            tvDesc.setText(element.getContent());
            tvAuthor.setText(element.getAuthor());

            // Price mode and category mode exclude each other: in each cell one row is shown and
            // the other is hidden.
            if (dataItemBean.isIfShowPrice()) {
                llCategory.setVisibility(View.GONE);
                llPrice.setVisibility(View.VISIBLE);
                String originalPrice = element.getOriginalPrice();
                String discountPrice = element.getDiscountPrice();
                if (!TextUtils.isEmpty(originalPrice)) {
                    tvFreePrice.setText(originalPrice);
                    tvFreePrice.setVisibility(View.VISIBLE);
                } else {
                    tvFreePrice.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(discountPrice)) {
                    txtOldPrice.setText(discountPrice);
                    txtOldPrice.setVisibility(View.VISIBLE);
                } else {
                    txtOldPrice.setVisibility(View.GONE);
                }
                // Clears the paint flags first so a strike-through from an earlier bind of the
                // same view does not linger. This also drops anti-aliasing until the flags are set
                // again below.
                tvFreePrice.getPaint().setFlags(0);
                // 非全价时原价加删除线
                if (!"100".equals(element.getPercent())) {
                    // Reached for any percent other than exactly "100", null included. The
                    // original price is struck through, and the discount text shows only if it is
                    // non-empty.
                    tvFreePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    txtOldPrice.setVisibility(TextUtils.isEmpty(discountPrice) ? View.GONE : View.VISIBLE);
                } else {
                    // At full price the discount text is hidden, even if it was made visible just
                    // above.
                    txtOldPrice.setVisibility(View.GONE);
                }
            } else {
                llPrice.setVisibility(View.GONE);
                llCategory.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(element.getCategory())) {
                    // Only the second comma-separated part is shown, and only when there are
                    // exactly two parts. "A,B" shows "B", while "A" or "A,B,C" hides the tag.
                    String[] categoryText = element.getCategory().split(",");
                    if (categoryText.length == 2 && !TextUtils.isEmpty(categoryText[1])) {
                        categoryone.setVisibility(View.VISIBLE);
                        categoryone.setText(categoryText[1]);
                    } else {
                        categoryone.setVisibility(View.GONE);
                    }
                } else {
                    categoryone.setVisibility(View.GONE);
                }

                // The second tag carries the word count instead of a category part.
                if (!TextUtils.isEmpty(element.getWordCount())) {
                    categorytwo.setVisibility(View.VISIBLE);
                    categorytwo.setText(element.getWordCount());
                } else {
                    categorytwo.setVisibility(View.GONE);
                }
            }
            //显示标签名
            if (!TextUtils.isEmpty(element.getLabelName())) {
                tvLabel.setVisibility(View.VISIBLE);
                tvLabel.setText(element.getLabelName());
            } else {
                tvLabel.setVisibility(View.GONE);
            }
            // Each cell container gets its own listener, which captures that cell's element and
            // position.
            viewHolder.getView(resourceID).setOnClickListener(v -> onElementClick(element, activity, position, v));
        }

        // Registers the item view with the tracker once all cells are bound.
        BookStoreTracker.bindItemView(viewHolder.itemView, this);
        return true;
    }

    @Override
    public long getItemId() {
        // Returns the clock time in milliseconds, so the id changes on every call and does not
        // follow the data.
        return System.currentTimeMillis();
    }

    @Override
    public void setData(DataItemBean dataItemBean) {
        super.setData(dataItemBean);
        // Shuffles the list in place after storing it, so every later bind and exposure sees the
        // shuffled order. A null bean skips the shuffle.
        if (dataItemBean != null) {
            // 打乱元素顺序
            CardViewHelper.shuffleElements(dataItemBean.getElements());
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.q1;
    }

    /**
     * 点击事件
     */
    private void onElementClick(DataItemElement element, Activity theActivity, int position, View view) {
        // Navigation happens only for a routable qurl, but the click stat below is sent in either
        // case.
        String qurl = element.getQurl();
        if (UrlRouter.isRoutable(qurl)) {
            UrlRouter.openUrl(theActivity, qurl);
        }
        // The key is J_040 on category one, J_064 on category three and empty otherwise. The
        // position is the cell's 0-based index.
        String key = ChannelDataItemBuilder.isCategoryOne(data) ? "J_040" : ChannelDataItemBuilder.isCategoryThree(data) ? "J_064" : "";
        HashMap<String, String> map = new HashMap<>();
        map.put("bid", String.valueOf(element.getId()));
        ItemStatReporter.sendItemStat(key, this, "bid", String.valueOf(element.getId()), position, map, "", "column");
    }

    /**
     * 曝光Item时调用
     */
    @Override
    public void exposeItem() {
        // Base exposure always runs first. The reports below are skipped when the bean or its
        // element list is null.
        super.exposeItem();
        if (data == null) {
            return;
        }
        List<DataItemElement> elements = ((DataItemBean) data).getElements();
        if (elements == null) {
            return;
        }
        // The more-button report has a key only on category one. The card exposure uses J_038 on
        // category one, J_062 on category three and is empty otherwise.
        ItemStatReporter.reportMoreKeyed(ChannelDataItemBuilder.isCategoryOne(data) ? "J_041" : "", this);
        ItemStatReporter.reportExposeKeyed(ChannelDataItemBuilder.isCategoryOne(data) ? "J_038" : ChannelDataItemBuilder.isCategoryThree(data) ? "J_062" : "", this);
        // Uses the same window as shouldShow, so each exposed position matches a bound cell.
        int length = Math.min(itemCount, elements.size());
        //最多6张图
        if (length > 6) {
            length = 6;
        }
        for (int i = 0; i < length; i++) {
            DataItemElement element = elements.get(i);
            int position = i;
            String key = ChannelDataItemBuilder.isCategoryOne(data) ? "J_039" : ChannelDataItemBuilder.isCategoryThree(data) ? "J_063" : "";
            HashMap<String, String> map = new HashMap<>();
            map.put("bid", String.valueOf(element.getId()));
            ItemStatReporter.sendExpose(key, this, "bid", String.valueOf(element.getId()), position, map, "", "column");
        }
    }

    @Override
    public boolean isCollapsible() {
        return true;
    }
}
