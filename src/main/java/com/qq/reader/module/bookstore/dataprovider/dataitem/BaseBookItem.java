/*
 * Shared base for bookstore book cards: binds the cover, title, rank or corner tag, score or
 * reading count, and price or subtitle text for one element. It also wires clicks that open the
 * element's link and send a stat keyed by book id, and it drives paging of the card's data. The
 * CardListener it creates ties paging together. onLoadStart sets loading, spins the "more" view
 * and reports a change; onLoadResult stores the page index and clears loading; onDataLoaded swaps
 * in new elements and calls onElementsLoaded. setData pushes getPageSize into the bean, and in
 * this class shouldShow returns false and the layout is 0.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.BookStoreEnum;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.bookstore.base.BaseDataItem;
import app.bookstore.BookstoreCardHelper;
import app.bookstore.BookstoreCardHelper.CardListener;
import app.bookstore.CardViewHelper;
import app.bookstore.ItemStatReporter;
import app.channel.ChannelDataItemBuilder;
import app.ad.route.UrlRouter;

import java.util.HashMap;
import java.util.List;

public class BaseBookItem extends BaseDataItem<DataItemBean> {
    /**
     * Created once through getPageListener in each constructor and reused afterwards.
     */
    public CardListener pageListener;
    /**
     * True from onLoadStart until onLoadResult resets it.
     */
    public boolean loading;
    /**
     * When true, bindRankTag draws a badge by position instead of the element's corner label.
     */
    public boolean topRankStyle;
    public int rankPosition;

    public BaseBookItem(boolean topRankStyle) {
        this.topRankStyle = topRankStyle;
        // pageListener is still null here, so this call builds the listener and stores it.
        this.pageListener = getPageListener();
        this.loading = false;
    }

    public BaseBookItem() {
        this.pageListener = getPageListener();
        this.loading = false;
    }

    /**
     * The click is reported whenever the link is valid, but the link is opened only when there is
     * an activity; rank becomes the report position.
     */
    private void onItemClick(DataItemElement element, Activity activity, int rank, View view) {
        if (UrlRouter.isValidUrl(element.getQurl())) {
            if (activity != null) {
                UrlRouter.openUrl(activity, element.getQurl());
            }
            reportClick(activity, element, rank);
        }
    }

    /**
     * Opens and reports together, only for a valid link with an activity. The position is always
     * 0, and the code follows the same category mapping as getStatCode.
     */
    private void reportItemClick(DataItemElement element, Activity activity, View view) {
        if (UrlRouter.isValidUrl(element.getQurl()) && activity != null) {
            UrlRouter.openUrl(activity, element.getQurl());
            String statCode_bid_column = "";
            if (ChannelDataItemBuilder.isCategoryOne(this.data)) {
                statCode_bid_column = "J_040";
            } else if (ChannelDataItemBuilder.isCategoryThree(this.data)) {
                statCode_bid_column = "J_064";
            }

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("bid", String.valueOf(element.getId()));
            ItemStatReporter.sendItemStat(statCode_bid_column, this,
                    "bid", String.valueOf(element.getId()), 0, params, "",
                    "column");
        }
    }

    /**
     * Positions 0 through 3 inclusive share S0: pos 3 gives S0, while pos 4 or -1 gives d1.
     */
    public static int getTopRankColor(int pos) {
        if (0 <= pos && pos <= 3) {
            return R.color.S0;
        } else {
            return R.color.d1;
        }
    }

    /**
     * Only 1, 2 and 3 get their own colours; 0, negatives and anything above 3 fall to d1.
     */
    public static int getRankColor(int pos) {
        switch (pos) {
            case 1:
                return R.color.T0;
            case 2:
                return R.color.U0;
            case 3:
                return R.color.V0;
            default:
                return R.color.d1;
        }
    }

    /**
     * Binds the rank tag, score and price line of one item view; i is the zero-based position
     * passed on to bindRankTag.
     */
    public final void bindPriceAndScore(View v, DataItemElement itemElement, int i) {
        View rl_rank = v.findViewById(R.id.t0);
        ImageView iv_rank_top = v.findViewById(R.id.Pk);
        TextView tv_rank_title = v.findViewById(R.id.Ph);
        TextView tv_score = v.findViewById(R.id.xk);
        TextView tv_original_price = v.findViewById(R.id.Rk);
        TextView tv_sale_price = v.findViewById(R.id.Uk);
        bindRankTag(itemElement, i, rl_rank, iv_rank_top, tv_rank_title);


        // The score shows only when CardViewHelper.isNonZeroNumber accepts the text; otherwise the
        // view is removed from layout.
        if (CardViewHelper.isNonZeroNumber(itemElement.getScore())) {
            tv_score.setVisibility(View.VISIBLE);
            tv_score.setText(itemElement.getScore());
        } else {
            tv_score.setVisibility(View.GONE);
        }

        //原价 折扣价
        if (!this.data.isIfShowPrice()) {
            // Without prices the original-price view is reused for other text, so strike-through
            // and every other paint flag are cleared first.
            tv_sale_price.setVisibility(View.GONE);
            tv_original_price.getPaint().setFlags(0);
            if (!TextUtils.isEmpty(itemElement.getSubTitleName())) {
                tv_original_price.setVisibility(View.VISIBLE);
                tv_original_price.setText(itemElement.getSubTitleName());
                //设置字数过多是末尾...
                if (itemElement.getSubTitleName().length() > 5) {
                    tv_original_price.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    tv_original_price.setEllipsize(null);
                }
            } else if (getData().getChannelType() == 3) {
                tv_original_price.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(itemElement.getCategory())) {
                    tv_original_price.setText(itemElement.getAuthor());
                } else {
                    // split drops trailing empty strings, so a category made only of commas, such
                    // as ",", gives an empty array and falls back to the author.
                    String[] tag = itemElement.getCategory().split(",");
                    if (tag == null || tag.length == 0) {
                        tv_original_price.setText(itemElement.getAuthor());
                    } else if (tag[0].length() >= 4) {
                        tv_original_price.setText(tag[0]);
                    } else {
                        tv_original_price.setText(itemElement.getCategory().replace(",", "·"));
                    }
                }
            } else {
                tv_original_price.setVisibility(View.GONE);
            }
        } else {
            // With prices on, the original and discount prices each show only when non-empty.
            if (!TextUtils.isEmpty(itemElement.getOriginalPrice())) {
                tv_original_price.setVisibility(View.VISIBLE);
                tv_original_price.setText(itemElement.getOriginalPrice());
            } else {
                tv_original_price.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(itemElement.getDiscountPrice())) {
                tv_sale_price.setVisibility(View.VISIBLE);
                tv_sale_price.setText(itemElement.getDiscountPrice());
            } else {
                tv_sale_price.setVisibility(View.GONE);
            }
            // Reset before the percent check so a recycled view does not keep strike-through from
            // an earlier discounted book; this also drops anti-aliasing for full-price books.
            tv_original_price.getPaint().setFlags(0);
            // Any percent other than "100", including null, counts as a discount. A full price
            // hides the sale price set just above.
            if (!"100".equals(itemElement.getPercent())) {
                //不是100即为折扣
                tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                tv_sale_price.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses one of three looks for the tag at position i: a positional badge in top-rank style,
     * the element's corner label when the card enables corners, or nothing.
     */
    public void bindRankTag(DataItemElement itemElement, int i, View rl_rank, ImageView iv_rank_top, TextView tv_rank_title) {
        if (topRankStyle) {
            if (getData().getChannelType() == 3) {
                // In channel type 3 only i 0 to 2 get a badge; i 0 looks up drawable
                // ic_card_style_rank_top_1, and so on.
                if (i > 2) {
                    rl_rank.setVisibility(View.GONE);
                } else {
                    rl_rank.setVisibility(View.VISIBLE);
                    // A failed lookup or drawable load is logged and leaves the tag visible with
                    // whatever text and background it held before.
                    try {
                        int icon = CommonUtility.getResIdByName("ic_card_style_rank_top_" + (i + 1), R.drawable.class);
                        tv_rank_title.setText("");
                        tv_rank_title.setBackground(tv_rank_title.getResources().getDrawable(icon));
                        tv_rank_title.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } catch (Exception e) {
                        Log.d("RankTag", "channel", e);
                    }
                }
            } else {
                rl_rank.setVisibility(View.VISIBLE);
                iv_rank_top.setVisibility(View.GONE);
                // Other channels show text badges such as NO.1 for i 0, with a background picked
                // per position and 2dp left, 5dp right padding.
                tv_rank_title.setBackgroundResource(BookstoreCardHelper.getRankTagIcon(i));
                tv_rank_title.setText(String.valueOf("NO." + (i + 1)));
                tv_rank_title.setPadding(CommonUtility.dip2px(2f),
                        tv_rank_title.getPaddingTop(),
                        CommonUtility.dip2px(5f),
                        tv_rank_title.getPaddingBottom());
            }
        } else if (this.data.isIfShowCorner() && !TextUtils.isEmpty(itemElement.getLable())) {
            rl_rank.setVisibility(View.VISIBLE);
            iv_rank_top.setVisibility(View.GONE);
            // Height is fixed at 16dp here, while the channel-3 badge path sets WRAP_CONTENT, so a
            // reused view keeps whichever ran last.
            if (tv_rank_title.getLayoutParams() != null) {
                tv_rank_title.getLayoutParams().height = CommonUtility.dip2px(16f);
            }
            CardViewHelper.applyTagStyleDefault(tv_rank_title, itemElement.getLable());
        } else {
            rl_rank.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE keeps the slot's space in the layout, and dropping the listener stops a hidden
     * slot from opening a stale element.
     */
    public void hideView(View albumHolder) {
        if (albumHolder == null) {
            return;
        }
        albumHolder.setVisibility(View.INVISIBLE);
        albumHolder.setOnClickListener(null);
    }

    @Override
    public void setData(DataItemBean data) {
        // The page size is written after super.setData so it lands on the new bean.
        super.setData(data);
        updatePageSize();
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
    }

    @Override
    public boolean shouldShow() throws Exception {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }


    /**
     * Category one maps to J_040 and category three to J_064; any other card gets the argument
     * back, e.g. getStatCode("") returns "".
     */
    public String getStatCode(String staticCode) {
        if (ChannelDataItemBuilder.isCategoryOne(this.data)) {
            staticCode = "J_040";
        } else if (ChannelDataItemBuilder.isCategoryThree(this.data)) {
            staticCode = "J_064";
        }
        return staticCode;
    }


    /**
     * Builds the listener once and caches it. Its callbacks read data and holderRef at the time
     * they fire, not at creation.
     */
    public CardListener getPageListener() {
        if (pageListener == null) {
            pageListener = new CardListener() {

                @Override
                public void onLoadResult(int pageIndex, int pageSize) {
                    data.setPageIndex(pageIndex);
                    resetLoading();
                }

                @Override
                public void onDataLoaded(DataItemBean result) {
                    // A null or empty result is ignored, leaving the current elements in place.
                    if (result != null && result.getElements() != null && result.getElements().size() != 0) {
                        data.setElements( result.getElements());
                        // The hook receives the newly stored list, the current activity and the
                        // holder.
                        onElementsLoaded(data.getElements(), getActivity(),
                                holderRef.get());
                    }

                }

                @Override
                public void onLoadStart() {
                    // The spinner starts before the change stat is sent.
                    startLoading();
                    reportChange();
                }
            };
        }
        return pageListener;
    }

    /**
     * Does nothing in this class; onDataLoaded calls it after new elements are stored.
     */
    public void onElementsLoaded(List<DataItemElement> element, Activity activity, BaseViewHolder holder) {

    }

    /**
     * No-op while data is null, so the constructor path writes nothing; setData calls it again
     * once a bean is set.
     */
    public void updatePageSize() {
        if (data != null) {
            data.setPageSize(getPageSize());
        }
    }

    /**
     * Four elements per page, written into the bean by updatePageSize.
     */
    public int getPageSize() {
        return 4;
    }

    public void resetLoading() {
        loading = false;
    }

    public BookStoreEnum getCoverStyle() {
        return BookStoreEnum.H4;
    }

    /**
     * Uses only the first image URL, with the style from getCoverStyle. With no element, images or
     * URL nothing is loaded, and the view keeps its previous image.
     */
    public void loadCover(Context context, ImageView imageView, final DataItemElement elem) {
        String url = null;
        if (elem != null && elem.getImg() != null) {
            String[] urls = elem.getImg();
            if (urls != null && urls.length > 0) {
                url = urls[0];
            }
        }
        if (!TextUtils.isEmpty(url)) {
            ImageLoader2.loadImage(imageView, url, getCoverStyle());
        }
    }

    public void bindRankItem(Activity activity, View itemView, final DataItemElement itemElement, int i) {
        // A missing element hides the slot rather than leaving old content; hideView itself
        // ignores a null view.
        if (itemView == null || itemElement == null) {
            hideView(itemView);
            return;
        }
        // Re-shows a slot that an earlier bind may have hidden.
        if (itemView.getVisibility() != View.VISIBLE) {
            itemView.setVisibility(View.VISIBLE);
        }
        ImageView coverView = itemView.findViewById(R.id.ta);
        loadCover(activity, coverView, itemElement);
        TextView titleView = itemView.findViewById(R.id.al);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(itemElement.getTitle());

        bindPriceAndScore(itemView, itemElement, i);
        // The click captures this element and i, opening its link and reporting with i as the
        // rank.
        itemView.setOnClickListener(v->{
            onItemClick(itemElement, activity, i, v);
        });
    }

    public void startLoading() {
        // The flag is set even when there is no holder or activity to animate.
        loading = true;
        if (holderRef == null) return;
        BaseViewHolder driverViewHolder = holderRef.get();
        if (getActivity() == null || driverViewHolder == null)
            return;
        View more = driverViewHolder.getView(R.id.Ma);
        // Clears a running spin so repeated loads restart it from 0.
        more.clearAnimation();
        // One full turn about the view's centre in 200 ms.
        RotateAnimation mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(200);
        more.setAnimation(mRotateAnimation);
        more.startAnimation(mRotateAnimation);
    }

    /**
     * Binds a single-element row into the holder; a null element leaves every view as it was.
     */
    public void bindItemView(Activity activity, final BaseViewHolder holder, final DataItemElement element) {
        if (element != null) {
            ImageView bookCoverView = holder.getView(R.id.ta);
            loadCover(activity, bookCoverView, element);
            TextView tvTitle = holder.getView(R.id.al);
            tvTitle.setText(element.getTitle());
            TextView tvReadNum = holder.getView(R.id.Ii);
            tvReadNum.setText(element.getContent());
            TextView tvAuthor = holder.getView(R.id.Jh);
            tvAuthor.setVisibility(View.VISIBLE);
            tvAuthor.setText(element.getAuthor());

            // Position 0 is passed, so in top-rank style the row always gets the first badge.
            bindRankTag(element, 0, holder.getView(R.id.t0), holder.getView(R.id.Pk), holder.getView(R.id.Ph));


            TextView tv_score = holder.getView(R.id.xk);
            TextView tv_score_unit = holder.getView(R.id.yk);
            int readingCount = 0;

            // A missing or non-numeric count is logged and leaves readingCount at 0, which falls
            // through to the hot value.
            try {
                readingCount = Integer.parseInt(element.getReadingNum());
            } catch (Exception e) {
                Log.d("RankTag", "", e);
            }
            if (readingCount > 0) {
                tv_score.setVisibility(View.VISIBLE);
                tv_score_unit.setVisibility(View.VISIBLE);
                // Below 10000 the raw count shows with 阅读. From 10000 the shown number is count /
                // 10000 + 1 with integer division, with unit 万阅读: 10000 shows 2 and 25000 shows 3.
                if (readingCount < 10000) {
                    tv_score.setText(readingCount + "");
                    tv_score_unit.setText("阅读");
                } else {
                    tv_score.setText("" + (readingCount / 10000 + 1));
                    tv_score_unit.setText("万阅读");
                }
            } else if (CardViewHelper.isNonZeroNumber(element.getHotValue())) {
                tv_score.setVisibility(View.VISIBLE);
                tv_score.setText(element.getHotValue());
                if (!TextUtils.isEmpty(element.getHotUnit())) {
                    tv_score_unit.setVisibility(View.VISIBLE);
                    tv_score_unit.setText(element.getHotUnit());
                } else {
                    tv_score_unit.setVisibility(View.GONE);
                }
            } else {
                tv_score.setVisibility(View.GONE);
                tv_score_unit.setVisibility(View.GONE);
            }

            View categorySubTitle = holder.getView(R.id.A3);
            TextView categorySubTitleTag = holder.getView(R.id.tv_tag1);
            View tagSubTitle = holder.getView(R.id.C1);
            TextView orignalPrice = holder.getView(R.id.zd);
            TextView salePrice = holder.getView(R.id.S5);
            // The price flag switches between the price row and the category row; each branch
            // hides the other.
            if (data.isIfShowPrice()) {
                categorySubTitle.setVisibility(View.GONE);
                tagSubTitle.setVisibility(View.VISIBLE);
                String priceOriginal = element.getOriginalPrice();
                String priceDiscount = element.getDiscountPrice();

                if (!TextUtils.isEmpty(priceOriginal)) {
                    orignalPrice.setText(priceOriginal);
                    orignalPrice.setVisibility(View.VISIBLE);
                } else {
                    orignalPrice.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(priceDiscount)) {
                    salePrice.setText(priceDiscount);
                    salePrice.setVisibility(View.VISIBLE);
                } else {
                    salePrice.setVisibility(View.GONE);
                }

                // Unlike bindPriceAndScore, a full price here clears only the strike-through bit
                // and keeps the other paint flags.
                if (!"100".equals(element.getPercent())) {
                    orignalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    orignalPrice.getPaint().setFlags(orignalPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    salePrice.setVisibility(View.GONE);
                }

            } else {
                tagSubTitle.setVisibility(View.GONE);
                categorySubTitle.setVisibility(View.VISIBLE);
                // The tag shows only for exactly two comma parts with a non-empty second, e.g.
                // "a,b" shows "b" while "a,b,c" hides it. An empty category leaves the tag's
                // visibility as it was.
                if (!TextUtils.isEmpty(element.getCategory())) {
                    String[] tag = element.getCategory().split(",");
                    if (tag.length == 2 && !TextUtils.isEmpty(tag[1])) {
                        categorySubTitleTag.setVisibility(View.VISIBLE);
                        categorySubTitleTag.setText(tag[1]);

                    } else {
                        categorySubTitleTag.setVisibility(View.GONE);
                    }
                }

                TextView subTitleTag2 = holder.getView(R.id.tv_tag2);
                subTitleTag2.setVisibility(View.VISIBLE);
                // The word count is shown on every non-price row.
                subTitleTag2.setText(element.getWordCount());
            }
            View mPrivateLable = holder.getView(R.id.fh);

            // Only view fh gets this listener, so the row opens its link and reports from there,
            // with position 0.
            mPrivateLable.setOnClickListener(v->{
                reportItemClick(element, activity, v);
            });
            BookstoreCardHelper.onRecycleItem(holder, false);
        }
    }

    /**
     * The code comes from getStatCode with an empty default, and rank becomes the position.
     */
    public void reportClick(Activity activity, DataItemElement element, int rank) {
        String statCode = getStatCode("");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bid", String.valueOf(element.getId()));
        ItemStatReporter.sendItemStat(statCode, this,
                "bid", String.valueOf(element.getId()), rank, params, "",
                "column");
    }

    /**
     * Sent from onLoadStart with an empty code, the key "change", no value, null params and
     * position -1.
     */
    public void reportChange() {
        HashMap<String, String> params = null;
        ItemStatReporter.sendItemStat("", this,
                "change", null, -1, params, null,
                "column");
    }
}
