/*
 * Binds a card of exactly three books with a title taken from the bean. Fewer than three elements
 * hide the card, and elements past the third are ignored. Each slot is a child layout found by the
 * name cl_vip_book1 to cl_vip_book3. useInternalJump decides whether a click routes to the
 * element's qurl or to a listen-page URL built from the book id. setData runs before binding and
 * passes single-type lists to BookmarkPopupHelper.shuffleElements.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.audiobook.player.JumpParamsBuilder;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.ad.route.UrlRouter;
import app.bookstore.BookmarkPopupHelper;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;

import java.util.List;

public class VipBookDataItem extends BaseDataItem<DataItemBean> {

    /**
     * Defaults to true. The no-argument constructor keeps that default, and only the one-argument
     * constructor changes it.
     */
    public boolean useInternalJump = true; // 为true时按qurl跳转，否则跳转到由书籍id生成的链接

    public VipBookDataItem(boolean useInternalJump) {
        this.useInternalJump = useInternalJump;
    }

    public VipBookDataItem() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_vip_books;
    }

    @Override
    public boolean shouldShow() throws Exception {
        // Requires holderRef and data to be set before binding. Neither is checked before it is
        // dereferenced.
        BaseViewHolder baseViewHolder = holderRef.get();
        List<DataItemElement> elements = data.getElements();
        // Three is a hard minimum because the loop below reads indexes 0 to 2 unconditionally.
        if (elements == null || elements.size() < 3) {
            return false;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        TextView title = baseViewHolder.getView(R.id.tv_card_title);
        if (title != null) {
            title.setText(data.getTitle());
        }

        for (int i = 0; i < 3; i++) {
            // i + 1 maps indexes 0 to 2 onto cl_vip_book1 to cl_vip_book3. The cover and name
            // views are fetched with the slot id as a second argument because all three slots
            // reuse the same child ids.
            int layoutId = CommonUtility.getIdByName("cl_vip_book" + (i + 1), R.id.class);
            DataItemElement dataItem = elements.get(i);
            ImageView cover = baseViewHolder.getView(R.id.iv_cover, layoutId);
            TextView bookName = baseViewHolder.getView(R.id.tv_book_name, layoutId);
            bookName.setText(dataItem.getTitle());
            // Requires getImg() to be non-null and non-empty for each of the three elements.
            ImageLoader2.loadImage(cover.getContext(), dataItem.getImg()[0], cover);

            final int finalIndex = i;
            View view = baseViewHolder.getView(layoutId);
            view.setOnClickListener(v -> onVipBookClick(dataItem, activity, finalIndex, v));
        }

        return true;
    }

    @Override
    public void exposeItem() {
        super.exposeItem();

        if (data == null) {
            return;
        }

        List<DataItemElement> elements = data.getElements();
        if (elements == null) {
            return;
        }
        // Only one card-level exposure is sent, with no per-book reports, unlike
        // ColumnBookDataItem.
        ItemStatReporter.sendExpose("", this, "column", null, -1, null, null, "Newscolumn");
    }

    private void onVipBookClick(DataItemElement dataItem, Activity activity, int vipBookNumberBtn, View v) {
        if (useInternalJump) {
            // The qurl branch jumps only when the router accepts the URL and an activity exists.
            // The id branch builds its URL from the book id and jumps without either check.
            if (UrlRouter.canJump(dataItem.getQurl()) && activity != null) {
                UrlRouter.jump(activity, dataItem.getQurl());
            }
        } else {
            UrlRouter.jump(activity, JumpParamsBuilder.buildListenPageUrl(dataItem.getId() + ""));
        }
        // 书籍卡片点击
        ItemStatReporter.sendItemStat("", this, "bid", String.valueOf(dataItem.getId()), vipBookNumberBtn, null, null, "bookcover");
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);

        if (data != null && BookmarkPopupHelper.isSingleType(data.getBookSort())) {
            BookmarkPopupHelper.shuffleElements(data.getElements());
        }
    }

    @Override
    public boolean isCollapsible() {
        return true;
    }

    @Override
    public long getItemId() {
        return System.currentTimeMillis();
    }
}
