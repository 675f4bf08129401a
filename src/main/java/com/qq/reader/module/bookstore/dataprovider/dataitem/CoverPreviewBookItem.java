/*
 * Binds a book-store card that previews two or four book covers from a data bean and wires each
 * cover to open its link and report a click. setData shuffles the elements first when the bean's
 * book sort is a single type, so both the covers and the exposure reports follow the shuffled
 * order. shouldShow binds the header and covers through the holder in holderRef. It returns false
 * when holderRef or data is null, when there are fewer than two elements, or when no activity is
 * available. exposeItem reports one card exposure plus one per element, for up to ten elements.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.bookstore.base.BaseDataItem;
import app.bookstore.BookmarkPopupHelper;
import app.bookstore.CardViewHelper;
import app.bookstore.ItemStatReporter;
import app.channel.ChannelDataItemBuilder;
import app.ad.route.UrlRouter;

import java.util.List;

public class CoverPreviewBookItem extends BaseDataItem<DataItemBean> {
    @Override
    public void setData(DataItemBean bean) {
        super.setData(bean);
        if (bean != null && BookmarkPopupHelper.isSingleType(bean.getBookSort())) {
            List<DataItemElement> elements = bean.getElements();
            BookmarkPopupHelper.shuffleElements(elements);
        }
    }

    /**
     * Opens the element's qurl only when UrlRouter reports it can handle it. The click is reported
     * either way, keyed by the element id under "aid" and by the cover index i. The code is J_051
     * for category-two data and empty otherwise.
     */
    private void onElementClick(DataItemElement element, Activity activity, int i, View v) {
        if (UrlRouter.canHandle(element.getQurl())) {
            UrlRouter.open(activity, element.getQurl());
        }

        String statCodeForCard = ChannelDataItemBuilder.isCategoryTwo(data) ? "J_051" : "";
        ItemStatReporter.reportItemClickKeyed(statCodeForCard, this, "aid", String.valueOf(element.getId()), i, "");
    }

    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null) {
            return false;
        }

        BaseViewHolder holder = holderRef.get();
        List<DataItemElement> elements = ((DataItemBean) data).getElements();
        if (elements == null || elements.size() < 2) {
            return false;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        // Starts at two covers; only a list of four or more raises it to four. With three
        // elements, only the first two bind and the third is never shown.
        int len = 2;

        View clFlag = holder.getView(R.id.cl_flag);
        TextView tvTitle = holder.getView(R.id.tv_title);
        ImageView imvTitle = holder.getView(R.id.iv_title);
        View clScrollContainer = holder.getView(R.id.cl_scroll_container);

        CardViewHelper.bindCard(this, activity, clFlag, tvTitle, imvTitle, clScrollContainer, true);

        View clBooks = holder.getView(R.id.cl_books);

        // 不足 4 本时只显示前 2 本
        if (elements.size() < 4) {
            // cl_books is hidden whenever len stays at two.
            clBooks.setVisibility(View.GONE);
        } else {
            clBooks.setVisibility(View.VISIBLE);
            len = 4;
        }

        for (int i = 0; i < len; i++) {
            DataItemElement element = elements.get(i);

            // Cover ids are resolved by name, so i=0 gives iv_cover1 and i=3 gives iv_cover4. The
            // layout must define every iv_coverN up to len.
            int ivCoverId = CommonUtility.getResIdByName("iv_cover" + (i + 1), R.id.class);
            ImageView ivCover = holder.getView(ivCoverId);
            // Reads only the first image entry, so each shown element needs a non-empty image
            // array or this throws.
            ImageLoader2.loadImage(ivCover, element.getImg()[0]);
            ImageLoader2.loadImage(BaseApplication.getInstance()
                    .getApplicationContext(), element.getImg()[0], ivCover, ImageLoader2.getDefaultOptions());

            // Copies i into an effectively final local so the click lambda can capture it.
            final int position = i;
            holder.getView(ivCoverId).setOnClickListener(v -> {
                onElementClick(element, activity, position, v);
            });
        }
        BookStoreTracker.bindItemView(holder.itemView, this);
        return true;
    }

    @Override
    public void exposeItem() {
        super.exposeItem();

        if (this.data == null) {
            return;
        }

        List<DataItemElement> elements = ((DataItemBean) this.data).getElements();
        if (elements == null) {
            return;
        }

        // The card code J_049 and element code J_050 apply only to category-two data; other data
        // reports with empty codes.
        String statCodeForCard = ChannelDataItemBuilder.isCategoryTwo(data) ? "J_049" : "";
        ItemStatReporter.reportExposeKeyed(statCodeForCard, this);

        String statCodeForElement = ChannelDataItemBuilder.isCategoryTwo(data) ? "J_050" : "";
        // Exposure is capped at ten elements regardless of how many covers were bound. A
        // four-element list reports indices 0–3, and a twelve-element list reports 0–9.
        for (int i = 0; i < 10 && i < elements.size(); i++) {
            ItemStatReporter.reportExposeWithPos(statCodeForElement, this,
                    "aid", String.valueOf(elements.get(i).getId()), i);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_cover_preview;
    }
}
