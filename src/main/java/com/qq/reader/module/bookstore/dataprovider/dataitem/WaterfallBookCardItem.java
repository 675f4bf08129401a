/*
 * Binds one book from the first element into a waterfall-style card. The card shows a header
 * title, cover, corner tag, hotness, name and summary, category, word-count and tag chips, a
 * bottom label, and a click route. Layout style 1, 2 or 3 only matters when the bean's channel
 * type is 3. In that case getLayoutRes picks a style layout if load-more is on, and applyLayout
 * pushes the style to a CustomCardView. Clicks report through ItemStatReporter unless setPageKey2
 * was called, which switches them to a StatEvent2 with that page key.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.view.card.CustomCardView;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.ad.route.UrlRouter;
import app.bookstore.BookmarkPopupHelper;
import app.bookstore.BookstoreCardHelper;
import app.bookstore.CardViewHelper;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;

import java.util.HashMap;
import java.util.List;

public class WaterfallBookCardItem extends BaseDataItem<DataItemBean> {

    /**
     * showTag and tagFlag come from the constructor and decide whether
     * BookstoreCardHelper.onAttachItem runs in shouldShow. hasCustomPage becomes true only through
     * setPageKey2 and is never reset.
     */
    public boolean showTag, tagFlag, hasCustomPage = false;
    public String pageKey2 = "";
    /**
     * Defaults to style 2, which is also the fallback layout in resolveLayoutRes for unknown
     * values.
     */
    public int layoutStyle = 2;
    /**
     * Holds "ext1" = "small" from construction. The same map instance is passed to every exposure
     * call and to the default click statistic.
     */
    public final HashMap<String, String> extParams = new HashMap<>();

    public WaterfallBookCardItem(boolean showTag, boolean tagFlag) {
        this.showTag = showTag;
        this.tagFlag = tagFlag;

        extParams.put("ext1", "small");
    }

    public void setPageKey2(String pageKey2) {
        this.hasCustomPage = true;
        this.pageKey2 = pageKey2;
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);

        if (data != null && BookmarkPopupHelper.isSingleType(data.getBookSort())) {
            BookmarkPopupHelper.shuffleElements(data.getElements());
        }
    }

    public void applyLayout(int style, boolean force) {
        // Without force, the call is a no-op when the style is unchanged or the bean is not
        // channel 3. For example, on a channel-3 card at style 2, changeLayout(2) does nothing and
        // changeLayout(3) stores 3 and restyles the view. force skips both checks.
        if (!force && (layoutStyle == style || !isThirdChannel())) {
            return;
        }
        layoutStyle = style;
        // Requires a bound holder, since holderRef is dereferenced without a check.
        BaseViewHolder baseViewHolder = holderRef.get();
        View customCardLook = baseViewHolder.getView(R.id.custom_card_view);
        // Only a CustomCardView receives the style. Any other view under custom_card_view is left
        // as it is.
        if (customCardLook instanceof CustomCardView) {
            ((CustomCardView) customCardLook).applyStyle(style);
        }
    }

    @Override
    public int getLayoutRes() {
        int layoutRes = resolveLayoutRes();
        // resolveLayoutRes signals "no style layout" with -1, which falls back to the generic
        // waterfall layout.
        return layoutRes > 0 ? layoutRes : R.layout.item_waterfall_book;
    }

    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null) {
            return false;
        }
        BaseViewHolder baseViewHolder = holderRef.get();
        List<DataItemElement> elements = data.getElements();
        if (elements == null || elements.size() < 1) {
            return false;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        final DataItemElement dataItem = elements.get(0);
        //标题
        TextView top_title = baseViewHolder.getView(R.id.tv_title);
        if (!TextUtils.isEmpty(data.getTitle())) {
            top_title.setVisibility(View.VISIBLE);
            top_title.setText(data.getTitle());
            // Top padding is adjusted only outside channel 3: 4dp when a title is shown and 6dp
            // when it is not.
            if (!isThirdChannel()) {
                baseViewHolder.itemView.setPaddingRelative(0, CommonUtility.dp2px(4), 0, 0);
            }
        } else {
            top_title.setVisibility(View.GONE);
            if (!isThirdChannel()) {
                baseViewHolder.itemView.setPaddingRelative(0, CommonUtility.dp2px(6), 0, 0);
            }
        }
        //封面
        ImageView cover = baseViewHolder.getView(R.id.iv_cover);
        TextView labelName = baseViewHolder.getView(R.id.tv_label_name);
        // Requires getImg() to be non-null with at least one entry.
        ImageLoader2.loadImage(cover, dataItem.getImg()[0]);
        //vip标签
        View top_right_mark = baseViewHolder.getView(R.id.top_right_mark);
        TextView tvVipTagMark = baseViewHolder.getView(R.id.tv_vip_tag);
        ImageView ivFreeMark = baseViewHolder.getView(R.id.iv_free_mark);
        // The corner tag needs both the bean's corner flag and a non-empty element label. When it
        // is shown, the free mark is hidden. On the other branch the free mark's visibility is
        // left unchanged.
        if (data.isIfShowCorner() && !TextUtils.isEmpty(dataItem.getLable())) {
            top_right_mark.setVisibility(View.VISIBLE);
            ivFreeMark.setVisibility(View.GONE);
            CardViewHelper.setVipTag(tvVipTagMark, dataItem.getLable());
        } else {
            top_right_mark.setVisibility(View.GONE);
        }
        //热度
        TextView top_left_text = baseViewHolder.getView(R.id.tv_hot_num);
        TextView top_left_unit = baseViewHolder.getView(R.id.tv_hot_unit);
        // The hotness number is shown only when CardViewHelper.isNonZeroNumber accepts it. The
        // unit is shown only alongside the number and only when non-empty.
        if (CardViewHelper.isNonZeroNumber(dataItem.getHotValue())) {
            top_left_text.setVisibility(View.VISIBLE);
            top_left_text.setText(dataItem.getHotValue());
            if (!TextUtils.isEmpty(dataItem.getHotUnit())) {
                top_left_unit.setVisibility(View.VISIBLE);
                top_left_unit.setText(dataItem.getHotUnit());
            } else {
                top_left_unit.setVisibility(View.GONE);
            }
        } else {
            top_left_text.setVisibility(View.GONE);
            top_left_unit.setVisibility(View.GONE);
        }

        //书籍名称、简介
        TextView tv_book_title = baseViewHolder.getView(R.id.tv_book_title);
        tv_book_title.setText(dataItem.getTitle());
        TextView tv_book_desc = baseViewHolder.getView(R.id.tv_book_desc);
        tv_book_desc.setText(dataItem.getContent());

        //标签（类别、字数、标签）
        bindTags(baseViewHolder, dataItem);

        //底部文案
        if (!TextUtils.isEmpty(dataItem.getLabelName())) {
            labelName.setVisibility(View.VISIBLE);
            labelName.setText(dataItem.getLabelName());
        } else {
            labelName.setVisibility(View.GONE);
        }

        //跳转
        baseViewHolder.getView(R.id.card_content).setOnClickListener(v -> onItemClick(dataItem, activity, v));

        if (showTag) {
            BookstoreCardHelper.onAttachItem(baseViewHolder, tagFlag);
        }
        BookStoreTracker.attachItem(baseViewHolder.itemView, this);

        // Forcing applyLayout at the end makes a freshly bound or reused holder pick up the
        // current layoutStyle, even when the style equals the stored one.
        applyLayout(layoutStyle, true);
        return true;
    }

    @Override
    public void exposeItem() {
        super.exposeItem();

        if (data == null) {
            return;
        }

        final List<DataItemElement> elements = data.getElements();
        if (elements == null) {
            return;
        }
        ItemStatReporter.reportExpose(this);
        // The card and its first book are both reported with the item's own index and ext1 =
        // small. The book report is skipped for an empty list.
        ItemStatReporter.sendExpose("", this, "column", null, getIndex(), extParams, null, "waterflow");
        if (elements.size() > 0) {
            ItemStatReporter.sendExpose("", this, "bid", String.valueOf(elements.get(0).getId()), getIndex(), extParams, null, "waterflow");
        }
    }

    private void onItemClick(DataItemElement dataItem, Activity activity, View v) {
        if (UrlRouter.canJump(dataItem.getQurl())) {
            UrlRouter.jump(activity, dataItem.getQurl());
        }
        // The StatEvent2 path reports a page_second_100 event under pageKey2 instead of the
        // default click statistic, without extParams or the item index.
        if (!hasCustomPage) {
            ItemStatReporter.sendItemStat("", this, "bid", String.valueOf(dataItem.getId()), getIndex(), extParams, null, "waterflow");
        } else {
            new StatEvent2.StatEventBuilder("page_second_100").setDataType("bid").setDataId("" + dataItem.getId()).setPageKey(pageKey2).build().report();
        }
    }

    public final void bindTags(BaseViewHolder baseViewHolder, DataItemElement dataItem) {
        // The view ids shift by one slot: tv_tag1 is the tv_category view, tv_tag2 is tv_tag1, and
        // tv_word_count is tv_tag2. For category "A,B" and word count "300k", tv_category shows
        // "A", tv_tag1 shows "B" and tv_tag2 shows "300k".
        TextView tv_tag1 = baseViewHolder.getView(R.id.tv_category);
        TextView tv_tag2 = baseViewHolder.getView(R.id.tv_tag1);

        String[] labels = null;
        boolean hasTag1 = false;

        //标签1
        if (!TextUtils.isEmpty(dataItem.getCategory())) {
            hasTag1 = true;
            tv_tag1.setVisibility(View.VISIBLE);
            labels = dataItem.getCategory().split(",");
            tv_tag1.setText(labels[0]);
            if (labels.length == 1) {
                tv_tag2.setVisibility(View.GONE);
            } else {
                tv_tag2.setVisibility(View.VISIBLE);
                tv_tag2.setText(labels[1]);
            }
        } else {
            tv_tag1.setVisibility(View.GONE);
            tv_tag2.setVisibility(View.GONE);
        }

        //标签2：字数，有类别时显示在tv_tag2，否则显示在类别的位置
        TextView tv_word_count = baseViewHolder.getView(R.id.tv_tag2);
        // With no category, the word count moves into the category slot and the word-count view is
        // hidden. With a category it goes to its own view.
        TextView tag2 = tv_tag1;
        if (hasTag1) {
            tag2 = tv_word_count;
        } else {
            tv_word_count.setVisibility(View.GONE);
            //无类别数据
        }
        if (!TextUtils.isEmpty(dataItem.getWordCount())) {
            tag2.setVisibility(View.VISIBLE);
            tag2.setText(dataItem.getWordCount());
        } else {
            tag2.setVisibility(View.GONE);
        }

        // labels stays null when there is no category, which bindTagPair treats as never exceeding
        // the length limit.
        bindTagPair(baseViewHolder, dataItem, labels);
    }

    public final void bindTagPair(BaseViewHolder baseViewHolder, DataItemElement dataItem, String[] labels) {
        //标签3/4
        TextView tv_tag3 = baseViewHolder.getView(R.id.tv_tag3);
        TextView tv_tag4 = baseViewHolder.getView(R.id.tv_tag4);
        // Returns early when the bound layout has no tv_tag3 or tv_tag4 view, leaving the tags
        // unbound.
        if (tv_tag3 == null || tv_tag4 == null) {
            return;
        }

        if (TextUtils.isEmpty(dataItem.getTags())) {
            tv_tag3.setVisibility(View.GONE);
            tv_tag4.setVisibility(View.GONE);
        } else {

            //类别文字超过7个字时只显示一个标签
            boolean exclude = false;
            if (labels != null) {
                // Measures the category characters as split above. For example, "Urban" and
                // "Romance" give 5 + 7 = 12, which exceeds 7, so only one tag is shown.
                if ((labels.length == 1 && labels[0].length() > 7)
                        || (labels.length > 1 && labels[0].length() + labels[1].length() > 7)) {
                    exclude = true;
                }
            }

            String[] tags = dataItem.getTags().split(",");
            // When only one tag is shown it goes into tv_tag4 and tv_tag3 is hidden. Tags after
            // the second are never shown.
            boolean onlyOne = tags.length == 1 || exclude;
            if (onlyOne) {
                tv_tag4.setText(tags[0]);

                tv_tag3.setVisibility(View.GONE);
                tv_tag4.setVisibility(View.VISIBLE);
            } else {
                tv_tag3.setText(tags[0]);
                tv_tag4.setText(tags[1]);

                tv_tag3.setVisibility(View.VISIBLE);
                tv_tag4.setVisibility(View.VISIBLE);
            }
        }
    }

    public final int resolveLayoutRes() {
        // A style layout needs both channel type 3 and load-more. In all other cases -1 is
        // returned, and any style other than 1 or 3 uses the style-2 layout.
        if (!isThirdChannel()) {
            return -1;
        }
        if (!isLoadMoreEnabled()) {
            return -1;
        }
        if (layoutStyle == 1) {
            return R.layout.item_waterfall_book_style1;
        }
        if (layoutStyle == 3) {
            return R.layout.item_waterfall_book_style3;
        }
        if (layoutStyle == 2) {
            return R.layout.item_waterfall_book_style2;
        }
        return R.layout.item_waterfall_book_style2;
    }

    public void setLayoutStyle(int layoutStyle) {
        // Only stores the value. It reaches the view on the next getLayoutRes call or the next
        // shouldShow, through its forced applyLayout.
        this.layoutStyle = layoutStyle;
    }

    public void changeLayout(int style) {
        // Not forced, so it only takes effect on a channel-3 card whose style actually changes.
        applyLayout(style, false);
    }

    @Override
    public long getItemId() {
        return System.currentTimeMillis();
    }

    public final boolean isThirdChannel() {
        // Channel type 3 is the only channel for which layout styles and the fixed top padding
        // differ.
        return getData() != null && getData().getChannelType() == 3;
    }

    public final boolean isLoadMoreEnabled() {
        return getData() != null && getData().isLoadMore();
    }
}
