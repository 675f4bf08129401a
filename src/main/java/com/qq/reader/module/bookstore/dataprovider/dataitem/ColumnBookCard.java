/*
 * Binds a three-book column card: a header through BookstoreCardHelper, then for each of the first
 * three elements a cover, an optional corner label, a hot value, title, status text, author and
 * one of three footers (bookmark button with tags, prices, or tags alone). Stat codes for the more
 * link, exposures and clicks are always picked in the same order: alt style first, then category
 * one, then category three, otherwise an empty code. setData hands single-type beans' elements to
 * shuffleElements before any binding. shouldShow binds the views, exposeItem reports the card and
 * up to three books, and refreshButtons rebinds only the bookmark buttons on the holder that is
 * already bound.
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

import app.bookstore.base.BaseDataItem;
import app.bookstore.BookmarkPopupHelper;
import app.bookstore.BookstoreCardHelper;
import app.bookstore.CardViewHelper;
import app.bookstore.ItemStatReporter;
import app.channel.ChannelDataItemBuilder;
import app.ad.route.UrlRouter;

import java.util.HashMap;
import java.util.List;

public class ColumnBookCard extends BaseDataItem<DataItemBean> {

    /**
     * When true, the J_066 to J_069 codes of this style win over the category-based codes in every
     * stat method.
     */
    public boolean isAltStyle;

    public ColumnBookCard(boolean isAltStyle) {
        this.isAltStyle = isAltStyle;
    }

    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null) {
            return false;
        }
        BaseViewHolder holder = (BaseViewHolder) holderRef.get();
        DataItemBean dataItemBean = data;
        List<DataItemElement> dataList = dataItemBean.getElements();
        // Fewer than three elements hides the whole card, because the loop below always binds
        // exactly three slots.
        if (dataList == null || dataList.size() < 3) {
            return false;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        View cardMainView = holder.getView(R.id.I);
        TextView titleView = holder.getView(R.id.Kk);
        ImageView headerIcon = holder.getView(R.id.Hk);
        View moreLayout = holder.getView(R.id.f8);

        // Example: with isAltStyle false and a category-one bean the code is J_042, and a bean of
        // neither category passes an empty code.
        String moreStatCode = "";
        if (isAltStyle) {
            moreStatCode = "J_069";
        } else if (ChannelDataItemBuilder.isCategoryOne(data)) {
            moreStatCode = "J_042";
        } else if (ChannelDataItemBuilder.isCategoryThree(data)) {
            moreStatCode = "J_065";
        }

        BookstoreCardHelper.bindRankCardDefault(moreStatCode, this, activity, cardMainView, titleView, headerIcon, moreLayout, true);

        for (int i = 0; i < 3; i++) {
            DataItemElement itemData = dataList.get(i);
            // From here to the end of the loop, data names the element and shadows the bean field;
            // dataItemBean still refers to the bean.
            final DataItemElement data = itemData;
            final int position = i;
            // Each slot's container id is looked up by name, mcover_content1 to mcover_content3,
            // and the child views below are found inside that container, so the three slots can
            // share child ids.
            int itemContentId = CommonUtility.getIdByName("mcover_content" + (i + 1), R.id.class);
            ImageView coverView = holder.getView(R.id.ta, itemContentId);
            View coverCornerContainer = holder.getView(R.id.t0, itemContentId);
            ImageView coverCornerIcon = holder.getView(R.id.a9, itemContentId);
            TextView coverCornerText = holder.getView(R.id.Ph, itemContentId);

            TextView hotValueView = holder.getView(R.id.xk, itemContentId);
            TextView hotUnitView = holder.getView(R.id.yk, itemContentId);
            ImageLoader2.loadImage(coverView, data.getImg()[0]);
            // The corner shows only when the bean enables corners and the element has a label; the
            // icon is always hidden and the label is drawn as styled text instead.
            if (dataItemBean.isIfShowCorner() && !TextUtils.isEmpty(data.getLable())) {
                coverCornerContainer.setVisibility(View.VISIBLE);
                coverCornerIcon.setVisibility(View.GONE);
                CardViewHelper.applyTagStyleDefault(coverCornerText, data.getLable());
            } else {
                coverCornerContainer.setVisibility(View.GONE);
            }

            View tagsLayout = holder.getView(R.id.A3, itemContentId);
            TextView tagOneView = holder.getView(R.id.tv_tag1, itemContentId);
            TextView tagTwoView = holder.getView(R.id.tv_tag2, itemContentId);

            TextView titleNameView = holder.getView(R.id.Ok, itemContentId);

            View priceLayout = holder.getView(R.id.C1, itemContentId);
            TextView originPriceView = holder.getView(R.id.zd, itemContentId);
            TextView discountPriceView = holder.getView(R.id.S5, itemContentId);
            View bookmarkButtonView = holder.getView(R.id.N0, itemContentId);

            // The hot value shows only when isNonZeroNumber accepts it, and its unit only when the
            // unit is also non-empty; otherwise both are hidden, so a recycled slot does not keep
            // old numbers.
            if (CardViewHelper.isNonZeroNumber(data.getHotValue())) {
                hotValueView.setVisibility(View.VISIBLE);
                hotValueView.setText(data.getHotValue());
                if (!TextUtils.isEmpty(data.getHotUnit())) {
                    hotUnitView.setVisibility(View.VISIBLE);
                    hotUnitView.setText(data.getHotUnit());
                } else {
                    hotUnitView.setVisibility(View.GONE);
                }
            } else {
                hotValueView.setVisibility(View.GONE);
                hotUnitView.setVisibility(View.GONE);
            }
            TextView titleNicknameView = holder.getView(R.id.al, itemContentId);
            TextView statusTextView = holder.getView(R.id.Ii, itemContentId);
            TextView authorView = holder.getView(R.id.Jh, itemContentId);

            titleNicknameView.setText(data.getTitle());
            statusTextView.setText(data.getContent());
            authorView.setText(data.getAuthor());

            // The bean picks the footer mode, and the button flag wins over the price flag. Each
            // branch sets the visibility of the button, the price layout and the tags, so a reused
            // slot never mixes modes.
            if (dataItemBean.isIfShowBtn()) {
                bookmarkButtonView.setVisibility(View.VISIBLE);
                // shouldShow passes true as the last argument here, while refreshButtons passes
                // false for the same call.
                BookmarkPopupHelper.bindBookmarkButton(activity, itemData, bookmarkButtonView, this, i, true);
                priceLayout.setVisibility(View.GONE);
                tagsLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.getCategory())) {
                    // The tag takes the second comma-separated part only when there are exactly
                    // two: "Fantasy,Eastern" shows "Eastern", while "Fantasy", "a,b,c" or
                    // "Fantasy," hide it, since split drops a trailing empty part.
                    String[] categoryAndSortArray = data.getCategory().split(",");
                    if (categoryAndSortArray.length == 2 && !TextUtils.isEmpty(categoryAndSortArray[1])) {
                        tagOneView.setVisibility(View.VISIBLE);
                        tagOneView.setText(categoryAndSortArray[1]);
                    } else {
                        tagOneView.setVisibility(View.GONE);
                    }
                } else {
                    tagOneView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(data.getWordCount())) {
                    tagTwoView.setVisibility(View.VISIBLE);
                    tagTwoView.setText(data.getWordCount());
                } else {
                    tagTwoView.setVisibility(View.GONE);
                }
            } else if (dataItemBean.isIfShowPrice()) {
                bookmarkButtonView.setVisibility(View.GONE);
                tagsLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.VISIBLE);
                // Each price view shows only with a non-empty value, and the percent check below
                // can still hide the discount.
                String originPrice = data.getOriginalPrice();
                String discountPrice = data.getDiscountPrice();
                if (!TextUtils.isEmpty(originPrice)) {
                    originPriceView.setText(originPrice);
                    originPriceView.setVisibility(View.VISIBLE);
                } else {
                    originPriceView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(discountPrice)) {
                    discountPriceView.setText(discountPrice);
                    discountPriceView.setVisibility(View.VISIBLE);
                } else {
                    discountPriceView.setVisibility(View.GONE);
                }
                // All paint flags are cleared first, so a reused view loses an earlier
                // strike-through. The strike-through and anti-aliasing come back only when percent
                // is not "100", and a full price hides the discount set from discountPrice above.
                originPriceView.getPaint().setFlags(0); // 0: none
                if (!"100".equals(data.getPercent())) {
                    originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    discountPriceView.setVisibility(View.GONE);
                }
            } else {
                bookmarkButtonView.setVisibility(View.GONE);
                priceLayout.setVisibility(View.GONE);
                tagsLayout.setVisibility(View.VISIBLE);
                // Without a button, the tags follow the same category and word-count rules as in
                // button mode.
                if (!TextUtils.isEmpty(data.getCategory())) {
                    String[] categoryAndSortArray = data.getCategory().split(",");
                    if (categoryAndSortArray.length == 2 && !TextUtils.isEmpty(categoryAndSortArray[1])) {
                        tagOneView.setVisibility(View.VISIBLE);
                        tagOneView.setText(categoryAndSortArray[1]);
                    } else {
                        tagOneView.setVisibility(View.GONE);
                    }
                } else {
                    tagOneView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(data.getWordCount())) {
                    tagTwoView.setVisibility(View.VISIBLE);
                    tagTwoView.setText(data.getWordCount());
                } else {
                    tagTwoView.setVisibility(View.GONE);
                }
            }
            // The label name shows only when it is non-empty and is hidden otherwise, so a
            // recycled slot loses an old label.
            if (!TextUtils.isEmpty(data.getLabelName())) {
                titleNameView.setVisibility(View.VISIBLE);
                titleNameView.setText(data.getLabelName());
            } else {
                titleNameView.setVisibility(View.GONE);
            }
            // The lambda captures this slot's element and index, so each container reports its own
            // book and position.
            holder.getView(itemContentId).setOnClickListener(view -> onElementClick(data, activity, position, view));

            // The third slot passes false to onBindItem and the first two pass true.
            if (i == 2) {
                BookstoreCardHelper.onBindItem(holder, itemContentId, false);
            } else {
                BookstoreCardHelper.onBindItem(holder, itemContentId, true);
            }
        }
        BookStoreTracker.track(holder.itemView, this);
        return true;
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) return;
        DataItemBean dataItemBean = data;
        List<DataItemElement> dataList = dataItemBean.getElements();
        // Unlike shouldShow, exposure needs only a non-null list. The loop below stops at three or
        // at the list size, whichever is smaller, so a one-element list reports one book.
        if (dataList == null) {
            return;
        }
        // The more-key report is sent before the card exposure, with J_041 for category-one beans
        // and an empty code otherwise.
        ItemStatReporter.reportMoreKeyed(ChannelDataItemBuilder.isCategoryOne(this.data) ? "J_041" : "", this);
        String exposeStatCode = "";
        if (isAltStyle) {
            exposeStatCode = "J_066";
        } else if (ChannelDataItemBuilder.isCategoryOne(this.data)) {
            exposeStatCode = "J_038";
        } else if (ChannelDataItemBuilder.isCategoryThree(this.data)) {
            exposeStatCode = "J_062";
        }
        ItemStatReporter.reportExposeKeyed(exposeStatCode, this);
        for (int i = 0; i < 3 && i < dataList.size(); i++) {
            DataItemElement itemData = dataList.get(i);
            String statCode = "";
            if (isAltStyle) {
                statCode = "J_067";
            } else if (ChannelDataItemBuilder.isCategoryOne(this.data)) {
                statCode = "J_039";
            } else if (ChannelDataItemBuilder.isCategoryThree(this.data)) {
                statCode = "J_063";
            }
            HashMap<String, String> exPositionMap = new HashMap<>();
            exPositionMap.put("bid", String.valueOf(itemData.getId()));
            // Each book exposure carries its id both as the bid value and in the map, along with
            // its slot index from 0 to 2.
            ItemStatReporter.sendExpose(statCode, this, "bid", String.valueOf(itemData.getId()), i, exPositionMap, "", "column");
        }
    }

    private void onElementClick(DataItemElement itemData, Activity activity, int index, View view) {
        // The click stat below is sent even when the URL is rejected and no page opens.
        if (UrlRouter.isValidUrl(itemData.getQurl())) {
            UrlRouter.openUrl(activity, itemData.getQurl());
        }
        String statCode = "";
        if (isAltStyle) {
            statCode = "J_068";
        } else if (ChannelDataItemBuilder.isCategoryOne(data)) {
            statCode = "J_040";
        } else if (ChannelDataItemBuilder.isCategoryThree(data)) {
            statCode = "J_064";
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("bid", String.valueOf(itemData.getId()));
        ItemStatReporter.sendItemStat(statCode, this, "bid", String.valueOf(itemData.getId()), index, map, "", "column");
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
        // This runs before shouldShow or exposeItem read the list, so for single-type beans
        // display and stats both see the list as shuffleElements leaves it.
        if (data != null && BookmarkPopupHelper.isSingleType(data.getBookSort())) {
            BookmarkPopupHelper.shuffleElements(data.getElements());
        }
    }

    @Override
    public boolean isCollapsible() {
        return true;
    }

    /**
     * Rebinds only the three bookmark buttons on the current holder, under the same three-element
     * and activity checks as shouldShow, and does nothing unless the bean shows buttons.
     */
    public void refreshButtons() {
        if (holderRef == null || data == null) {
            return;
        }
        BaseViewHolder holder = (BaseViewHolder) holderRef.get();
        DataItemBean dataItemBean = data;
        List<DataItemElement> dataList = dataItemBean.getElements();
        if (dataList == null || dataList.size() < 3) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!dataItemBean.isIfShowBtn()) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            final DataItemElement itemData = dataList.get(i);
            final int position = i;
            int itemContentId = CommonUtility.getIdByName("mcover_content" + (i + 1), R.id.class);
            View bookmarkButtonView = holder.getView(R.id.N0, itemContentId);
            // A slot that lacks its button view or its element is skipped.
            if (bookmarkButtonView != null && itemData != null) {
                BookmarkPopupHelper.bindBookmarkButton(activity, itemData, bookmarkButtonView, this, position, false);
            }
        }
    }

    @Override
    public int getLayoutRes() {
    	return R.layout.o1;
    }
    
    @Override
    public long getItemId() {
        // The id is the clock time in milliseconds at the moment of the call, not a value taken
        // from the bean.
        return System.currentTimeMillis();
    }
}
