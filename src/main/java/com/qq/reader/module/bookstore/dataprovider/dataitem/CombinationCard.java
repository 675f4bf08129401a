/*
 * Binds a card of two to four promoted entries into a list item and reports its views and clicks.
 * setData stores the bean, takes the article id from its stat params and may shuffle the entries.
 * shouldShow then re-anchors each slot for the screen width, shows or hides slots three and four,
 * and fills each slot's title, text and cover. It also wires a click that routes to the entry's
 * link. The layout, the views that take clicks and the stat codes sent all depend on the bean's
 * channel type and category.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.bookstore.base.BaseDataItem;
import app.bookstore.BookmarkPopupHelper;
import app.bookstore.ItemStatReporter;
import app.channel.ChannelDataItemBuilder;
import app.ad.route.UrlRouter;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.List;

public class CombinationCard extends BaseDataItem<DataItemBean> {

    /**
     * Set from the bean's stat params in setData; stays empty when the bean has none.
     */
    public String articleId = "";

    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null) return false;

        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        BaseViewHolder helper = holderRef.get();
        List<DataItemElement> cards = (List) ((DataItemBean) data).getElements();
        // A card needs at least two entries; with fewer, nothing is bound and false is returned.
        if (cards != null && cards.size() >= 2) {
            adjustCardLayout();
            setAdvCardVisibility(helper, cards);

            // Binds at most four entries, and any beyond the fourth are ignored. View ids are
            // looked up by name with a 1-based suffix, so entry 0 fills tv_title1, tv_content1 and
            // iv_cover1.
            for (int i = 0; i < 4 && i < cards.size(); ++i) {
                int index = i + 1;

                DataItemElement card = (DataItemElement) cards.get(i);
                TextView title = helper.getView(CommonUtility.getResId("tv_title" + index, R.id.class));
                TextView content = helper.getView(CommonUtility.getResId("tv_content" + index, R.id.class));
                int cardId = CommonUtility.getResId("iv_cover" + index, R.id.class);
                ImageView cover = helper.getView(cardId);
                // Only the first image of each entry is used, and the array is indexed without a
                // length check, so each entry needs at least one image.
                ImageLoader2.loadImage(cover, card.getImg()[0]);

                title.setText(card.getTitle());

                // Empty content hides the text view. Otherwise the text is set and the view is
                // shown.
                if (TextUtils.isEmpty(card.getContent())) {
                    content.setVisibility(View.GONE);
                } else {
                    content.setVisibility(View.VISIBLE);
                    content.setText(card.getContent());
                }

                // the whole card is clickable on channel type three, otherwise only the cover
                int cardIds = cardId;

                if (ChannelDataItemBuilder.isChannelTypeThree(getData())) {
                    cardIds = CommonUtility.getResId("adv_card_" + index, R.id.class);
                }

                // The click handler receives this 0-based position for its stat report.
                int position = i;
                helper.getView(cardIds).setOnClickListener(v -> onAdvClick(card, activity, position, v));
            }
            BookStoreTracker.track(helper.itemView, this);
            return true;
        }

        return false;
    }

    /**
     * Routes only when the link is routable and the activity is present. The stat is sent only
     * after a route, with code J_051 for category-two beans and an empty code otherwise, and with
     * the entry id under the key aid.
     */
    private void onAdvClick(DataItemElement card, Activity activity, int i, View v2) {
        if (UrlRouter.canRoute(card.getQurl())) {
            if (activity != null) {
                UrlRouter.route(activity, card.getQurl());
                ItemStatReporter.sendItemStat(ChannelDataItemBuilder.isCategoryTwo((DataItemBean) data) ? "J_051" : "", this, "aid", String.valueOf(card.getId()), i, null, null, "Combination");
            }
        }
    }

    @Override
    public void exposeItem() {
        // Sends one column exposure (J_049 for category two), then one per entry (J_050), limited
        // to the same four entries shouldShow binds. For other categories both codes stay empty.
        super.exposeItem();
        if (data == null) return;
        List<DataItemElement> cards = ((DataItemBean) data).getElements();
        if (cards == null) return;
        String cl1 = "";
        if (ChannelDataItemBuilder.isCategoryTwo((DataItemBean) data)) {
            cl1 = "J_049";
        }
        ItemStatReporter.sendExpose(cl1, this, "column", null, -1, null, null, "Combination");
        if (ChannelDataItemBuilder.isCategoryTwo((DataItemBean) data)) {
            cl1 = "J_050";
        }
        for (int i = 0; i < 4 && i < cards.size(); i++) {
            ItemStatReporter.sendExpose(cl1, this, "aid", cards.get(i).getId() + "", i, null, null, "Combination");
        }
    }

    @Override
    public long getItemId() {
        // Each call returns the current time in milliseconds, so the id differs between calls.
        return System.currentTimeMillis();
    }

    @Override
    public int getLayoutRes() {
        if (ChannelDataItemBuilder.isChannelTypeThree(getData())) {
            return R.layout.card_combination_channel;
        } else {
            return R.layout.card_combination;
        }
    }

    /**
     * Only a list of exactly four entries shows slots three and four, and any other count hides
     * both. With three entries, the third is bound in shouldShow but stays hidden. For channel
     * type three, the adv_card_3 and adv_card_4 containers are toggled and may be absent.
     * Otherwise the title, text and cover views are toggled one by one and must exist.
     */
    public final void setAdvCardVisibility(BaseViewHolder helper, List<DataItemElement> cards) {
        View card3 = helper.getView(R.id.adv_card_3);
        View card4 = helper.getView(R.id.adv_card_4);
        if (cards.size() == 4) {
            if (getData().getChannelType() == 3) {
                if (card3 != null) card3.setVisibility(View.VISIBLE);
                if (card4 != null) card4.setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_title3).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_content3).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_cover3).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_title4).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_content4).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_cover4).setVisibility(View.VISIBLE);
            }
        } else {
            if (getData().getChannelType() == 3) {
                if (card3 != null) card3.setVisibility(View.GONE);
                if (card4 != null) card4.setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_title3).setVisibility(View.GONE);
                helper.getView(R.id.tv_content3).setVisibility(View.GONE);
                helper.getView(R.id.iv_cover3).setVisibility(View.GONE);
                helper.getView(R.id.tv_title4).setVisibility(View.GONE);
                helper.getView(R.id.tv_content4).setVisibility(View.GONE);
                helper.getView(R.id.iv_cover4).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setData(DataItemBean dataItem) {
        // The stat params are read through the stored data field after super.setData, not from the
        // argument.
        super.setData(dataItem);
        if (data.getStatParams() != null) {
            articleId = data.getStatParams().getArticleId();
        }
        // For a single-type book sort, the entries are shuffled in place on each setData, so the
        // bound slots can follow a different order each time data is set.
        if (dataItem != null && BookmarkPopupHelper.isSingleType(dataItem.getBookSort())) {
            BookmarkPopupHelper.shuffleElements(dataItem.getElements());
        }
    }

    /**
     * Re-anchors the content view of each of the four slots. On wide screens it is constrained to
     * both sides of its parent with no start margin. Otherwise it is pinned to the parent's start
     * with a 16 dp margin and the end constraint cleared. Missing views, and views whose params
     * are not ConstraintLayout params, are left unchanged.
     */
    public final void adjustCardLayout() {
        BaseViewHolder holder = holderRef.get();
        for (int i = 1; i <= 4; i++) {
            View ElementView = holder.getView(CommonUtility.getResId("adv_card_content_" + i, R.id.class));
            if (ElementView != null) {
                if (ElementView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ElementView.getLayoutParams();
                    if (ScreenModeUtils.isWideScreen(ElementView.getContext())) {
                        params.startToStart = ((View) ElementView.getParent()).getId();
                        params.endToEnd = ((View) ElementView.getParent()).getId();
                        params.setMarginStart(0);
                    } else {
                        params.startToStart = ((View) ElementView.getParent()).getId();
                        params.endToEnd = ConstraintLayout.LayoutParams.UNSET;
                        params.setMarginStart(CommonUtility.dp2px(16));
                    }
                }
            }
        }
    }
}
