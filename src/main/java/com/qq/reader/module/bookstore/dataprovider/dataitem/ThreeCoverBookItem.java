/*
 * Binds a bookstore card made of a header and three book covers into a recycled view holder, and
 * reports clicks and exposures. shouldShow does all of the view binding. It reads the holder
 * through a Reference and fills the title and the optional "more" link. Then, for each of the
 * first three elements, it finds that slot's container id by resource name and fills the cover,
 * the corner label, the book info and one of three bottom modes: bookmark button, price, or detail
 * tags. Click listeners route through UrlRouter and report via ItemStatReporter, and exposeItem
 * reports the column plus up to three book ids.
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
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.ad.route.UrlRouter;
import app.bookstore.BookmarkPopupHelper;
import app.bookstore.BookstoreCardHelper;
import app.bookstore.CardViewHelper;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;

import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.List;

public class ThreeCoverBookItem extends BaseDataItem<DataItemBean> {

    /**
     * Opens the "more" URL, passing the item's transfer parameter map as extra data, only when the
     * router accepts it. The stat is sent whether or not a jump happened, with position -1 because
     * it is not tied to a slot.
     */
    private void onMoreClick(DataItemBean itemBean, final Activity activity, View v) {
        if (UrlRouter.canJump(itemBean.getMore().getUrl())) {
            JumpActivityParameter parameter = new JumpActivityParameter();
            parameter.setExtraData(itemBean.getTransferParamMap());
            UrlRouter.openWithParameter(activity, itemBean.getMore().getUrl(), null, parameter);
        }
        ItemStatReporter.sendItemStat(null, this, "more", "", -1, null,"","original");
    }

    /**
     * Jumps to the element's qurl when the router accepts it, then always records the element id
     * with its 0-based slot position (0, 1 or 2).
     */
    private void onElementClick(DataItemElement element, final Activity activity, int position, View v) {
        if (UrlRouter.canJump(element.getQurl())) {
            UrlRouter.jump(activity, element.getQurl());
        }
        ItemStatReporter.sendItemStat(null, this, "bid", String.valueOf(element.getId()), position, null,"","original");
    }

    @Override
    public boolean shouldShow() throws Exception {
        // Copying the field into a local means the null check and the later get() use the same
        // Reference object.
        Reference holderRef = this.holderRef;
        if (holderRef == null || data == null) {
            return false;
        }
        BaseViewHolder holder = (BaseViewHolder) holderRef.get();

        List<DataItemElement> elementsList = data.getElements();
        // The layout has exactly three slots and the loop below indexes 0..2, so fewer elements
        // must be rejected here. Any elements past the third are never shown.
        if (elementsList == null || elementsList.size() < 3) {
            return false;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        holder.getView(R.id.card_header);
        TextView groupTitleTv = (TextView) holder.getView(R.id.tv_group_title);
        ImageView titleIconIv = (ImageView) holder.getView(R.id.iv_title_icon);
        View groupMoreLayout = holder.getView(R.id.layout_group_more);
        groupTitleTv.setText(data.getTitle());
        groupTitleTv.setVisibility(View.VISIBLE);
        // When there is no "more" entry, the layout is hidden.
        if (data.getMore() != null) {
            //有更多才显示右边的更多
            if (groupMoreLayout.getVisibility() == View.GONE) {
                // The holder is recycled, so an earlier bind without a "more" entry may have set
                // this layout to GONE.
                groupMoreLayout.setVisibility(View.VISIBLE);
            }
            View tvGroupMore = groupMoreLayout.findViewById(R.id.tv_group_more);
            final DataItemBean itemBean = data;
            if (tvGroupMore instanceof TextView) {
                ((TextView) tvGroupMore).setText(itemBean.getMore().getText());
            }
            // The listener captures the bean that was current at bind time, together with the
            // activity that was just resolved.
            groupMoreLayout.setOnClickListener((v) -> onMoreClick(itemBean,activity, v));
        } else {
            // Hiding is explicit because a recycled holder may still show the "more" link from a
            // previous item.
            groupMoreLayout.setVisibility(View.GONE);
        }
        // Slot i uses the container named "mcover_content" + (i+1). For example, i = 0 gives
        // "mcover_content1" and i = 2 gives "mcover_content3".
        for (int i = 0; i < 3; i++) {
            DataItemElement element = elementsList.get(i);
            // container id of the i-th cover, resolved by its resource name
            int layoutResId = CommonUtility.getResIdByName("mcover_content" + (i+1), R.id.class);
            // Every child lookup in this loop passes the slot's container id alongside the child
            // id, so the same child ids are used for all three slots.
            ImageView cover = (ImageView) holder.getView(R.id.iv_book_cover,layoutResId);
            View cornerLayout = holder.getView(R.id.layout_corner,layoutResId);
            ImageView cornerIV = (ImageView) holder.getView(R.id.iv_corner,layoutResId);
            TextView cornerTV = (TextView) holder.getView(R.id.tv_corner,layoutResId);

            TextView tagOneTV = (TextView) holder.getView(R.id.tv_tag_one,layoutResId);
            TextView tagTwoTV = (TextView) holder.getView(R.id.tv_tag_two,layoutResId);

            View detailLayout = holder.getView(R.id.layout_detail,layoutResId);
            TextView tag1TV = (TextView) holder.getView(R.id.tv_tag1,layoutResId);
            TextView tag2TV = (TextView) holder.getView(R.id.tv_tag2,layoutResId);
            TextView labelNameTV = (TextView) holder.getView(R.id.tv_label_name,layoutResId);
            View priceLayout = holder.getView(R.id.layout_price,layoutResId);
            TextView oldPriceTV = (TextView) holder.getView(R.id.tv_old_price,layoutResId);
            TextView newPriceTV = (TextView) holder.getView(R.id.tv_new_price,layoutResId);
            View addTo = holder.getView(R.id.btn_add_to,layoutResId);
            // Only the first entry of the element's image array is loaded as the cover.
            ImageLoader2.loadImage(cover, element.getImg()[0]);
            //corner
            if (this.data.isIfShowCorner() &&!TextUtils.isEmpty(element.getLable())) {
                // The corner shows only when the card flag is set and the element label is
                // non-empty. In that case the icon is hidden and the label text is styled as the
                // default tag.
                cornerLayout.setVisibility(View.VISIBLE);
                cornerIV.setVisibility(View.GONE);
                CardViewHelper.applyTagStyleDefault(cornerTV,element.getLable());
            } else {
                cornerLayout.setVisibility(View.GONE);
            }

            // This card always hides both tag views, whatever the data contains.
            tagOneTV.setVisibility(View.GONE);
            tagTwoTV.setVisibility(View.GONE);

            //book info
            TextView bookName = (TextView) holder.getView(R.id.tv_book_name,layoutResId);
            TextView discription = (TextView) holder.getView(R.id.tv_description,layoutResId);
            TextView authorTV = (TextView) holder.getView(R.id.tv_author,layoutResId);
            bookName.setText(element.getTitle());
            discription.setText(element.getContent());
            authorTV.setText(element.getAuthor());

            //按钮
            if (this.data.isIfShowBtn()) {
                // Button mode binds the bookmark helper with the slot index i and shows the detail
                // tags instead of the price.
                addTo.setVisibility(View.VISIBLE);BookmarkPopupHelper.bindBookmarkButton(activity,element,addTo,this,i,true);
                priceLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(element.getCategory())) {
                    tag1TV.setVisibility(View.GONE);
                } else {
                    // The category is split on commas, and the second part is shown only when
                    // there are exactly two parts. For example, "A,B" shows "B". "A", "A,B,C" and
                    // "A," (where split drops the trailing empty part, leaving one) all hide the
                    // tag.
                    String[] strs = element.getCategory().split(",");
                    if (strs.length!=2 || TextUtils.isEmpty(strs[1])) {
                        tag1TV.setVisibility(View.GONE);
                    } else {
                        tag1TV.setVisibility(View.VISIBLE);
                        tag1TV.setText(strs[1]);
                    }
                }
                if (TextUtils.isEmpty(element.getWordCount())) {
                    tag2TV.setVisibility(View.GONE);
                } else {
                    tag2TV.setVisibility(View.VISIBLE);
                    tag2TV.setText(element.getWordCount());
                }
            } else if (this.data.isIfShowPrice()) {
                //价格
                addTo.setVisibility(View.GONE);
                // Price mode hides the button and detail tags and shows the old and new prices,
                // each only if it is non-empty.
                detailLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.VISIBLE);
                String oldPrice = element.getOriginalPrice();
                String newPrice = element.getDiscountPrice();
                if (!TextUtils.isEmpty(oldPrice)) {
                    oldPriceTV.setText(oldPrice);
                    oldPriceTV.setVisibility(View.VISIBLE);
                } else {
                    oldPriceTV.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(newPrice)) {
                    newPriceTV.setText(newPrice);
                    newPriceTV.setVisibility(View.VISIBLE);
                } else {
                    newPriceTV.setVisibility(View.GONE);
                }
                // Resetting the paint flags first matters because recycled views keep their paint.
                // Without it, a strike-through from an earlier bind would remain. This also clears
                // anti-aliasing until the branch below sets it again.
                oldPriceTV.getPaint().setFlags(0);
                // Any percent other than exactly "100", including null, strikes through the old
                // price and forces the new price visible. "100" hides the new price, overriding
                // the emptiness check above.
                if (!"100".equals(element.getPercent())) {
                    //不等于就是添加删除线
                    oldPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                    newPriceTV.setVisibility(View.VISIBLE);
                } else {
                    newPriceTV.setVisibility(View.GONE);
                }
            } else {
                //简介
                addTo.setVisibility(View.GONE);
                // The default mode shows the same category and word-count tags as button mode, but
                // without the button or price.
                priceLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(element.getCategory())) {
                    tag1TV.setVisibility(View.GONE);
                } else {
                    String[] strs = element.getCategory().split(",");
                    if (strs.length!=2 || TextUtils.isEmpty(strs[1])) {
                        tag1TV.setVisibility(View.GONE);
                    } else {
                        tag1TV.setVisibility(View.VISIBLE);
                        tag1TV.setText(strs[1]);
                    }
                }
                if (TextUtils.isEmpty(element.getWordCount())) {
                    tag2TV.setVisibility(View.GONE);
                } else {
                    tag2TV.setVisibility(View.VISIBLE);
                    tag2TV.setText(element.getWordCount());
                }
            }

            //label
            if (!TextUtils.isEmpty(element.getLabelName())) {
                // The label name view is shown only when the element has a non-empty label name.
                labelNameTV.setVisibility(View.VISIBLE);
                labelNameTV.setText(element.getLabelName());
            } else {
                labelNameTV.setVisibility(View.GONE);
            }
            // Copying i into a local gives the lambda an effectively final value for this slot.
            int position = i;
            // The whole slot container is clickable, not just the cover.
            holder.getView(layoutResId).setOnClickListener((v) -> onElementClick(element, activity,position, v));
            // Only the last slot (i == 2) passes false to the card helper; the first two pass
            // true.
            if (i == 2) {
                BookstoreCardHelper.onBindItem(holder,layoutResId,false);
            } else {
                BookstoreCardHelper.onBindItem(holder,layoutResId,true);
            }
        }
        return true;
    }


    @Override
    public void exposeItem() {
        // The base exposure runs first, before the null guards, so it happens even when data is
        // missing.
        super.exposeItem();
        if (data == null) {
            return;
        }
        List<DataItemElement> elementsList = data.getElements();
        if (elementsList == null) {
            return;
        }
        // The column exposure is sent once with position -1, even when the element list is empty.
        ItemStatReporter.sendExpose("", this, "column", "", -1, null, "", "original");
        // This loop is bounded by both 3 and the list size, so unlike shouldShow it tolerates
        // short lists: two elements give two book exposures.
        for (int i = 0; i < 3 && i < elementsList.size(); i++) {
            DataItemElement element = elementsList.get(i);
            HashMap<String, String> extraMap = new HashMap<>();
            // The extra map repeats the book id that is also passed as the value argument.
            extraMap.put("bid",
                    String.valueOf(element.getId()));
            ItemStatReporter.sendExpose("", this, "bid", String.valueOf(element.getId()),
                    i, extraMap, "", "original");
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_three_cover_book;
    }



    @Override
    public long getItemId() {
        // The current time is returned, so the id differs between calls and is not stable for the
        // same item.
        return System.currentTimeMillis();
    }

    @Override
    public boolean isCollapsible() {
        return true;
    }

    @Override
    public void setData(DataItemBean bean) {
        // Only delegates to the base class, which stores the bean read by shouldShow and
        // exposeItem.
        super.setData(bean);
    }
}
