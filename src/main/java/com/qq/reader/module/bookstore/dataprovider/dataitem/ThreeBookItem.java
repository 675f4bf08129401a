/*
 * Binds a card of three books, each with a title, a content line and a cover that opens the book's
 * URL when tapped. shouldShow stores the current activity in a field before binding, and the cover
 * click handlers read that field, so clicks only route after a successful bind. setData keeps the
 * article id from the stat params and may reorder the elements. exposeItem reports the card and up
 * to three books, with ids chosen only for category-two data.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.view.View;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.view.CoverImageView;
import com.qq.reader.widget.ReaderTextView;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.ad.route.UrlRouter;
import app.bookstore.BookmarkPopupHelper;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;
import app.channel.ChannelDataItemBuilder;

import java.util.List;

public class ThreeBookItem extends BaseDataItem<DataItemBean> {

    /**
     * Set by shouldShow and read by the cover click handlers. While it is null, taps do nothing.
     */
    public Activity activity;
    /**
     * Empty until setData finds stat params.
     */
    public String articleId = "";

    @Override
    public long getItemId() {
        return System.currentTimeMillis();
    }

    @Override
    public boolean shouldShow() throws Exception {

        if ((holderRef == null) || (data == null)) {
            return false;
        }

        activity = getActivity();
        if (activity == null) {
            return false;
        }

        BaseViewHolder holderRef = this.holderRef.get();

        final List<DataItemElement> boyList = ((DataItemBean) data).getElements();
        // Fewer than three elements hides the card, because the three slots below read indexes 0
        // to 2.
        if ((boyList == null) || (boyList.size() < 3)) {
            return false;
        }

        ReaderTextView title_text_1 = (ReaderTextView) holderRef.getView(R.id.tv_title1);
        ReaderTextView content_text_1 = (ReaderTextView) holderRef.getView(R.id.tv_content1);
        CoverImageView bookPic_1 = (CoverImageView) holderRef.getView(R.id.iv_cover1);
        bindBookItem(title_text_1, content_text_1, bookPic_1, boyList.get(0));

        ReaderTextView title_text_2 = (ReaderTextView) holderRef.getView(R.id.tv_title2);
        ReaderTextView content_text_2 = (ReaderTextView) holderRef.getView(R.id.tv_content2);
        CoverImageView bookPic_2 = (CoverImageView) holderRef.getView(R.id.iv_cover2);
        bindBookItem(title_text_2, content_text_2, bookPic_2, boyList.get(1));

        ReaderTextView title_text_3 = (ReaderTextView) holderRef.getView(R.id.tv_title3);
        ReaderTextView content_text_3 = (ReaderTextView) holderRef.getView(R.id.tv_content3);
        CoverImageView bookPic_3 = (CoverImageView) holderRef.getView(R.id.iv_cover3);
        bindBookItem(title_text_3, content_text_3, bookPic_3, boyList.get(2));
        BookStoreTracker.bindStat(holderRef.itemView, this);
        return true;

    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) {
            return;
        }
        final List<DataItemElement> boyList = ((DataItemBean) data).getElements();
        if (boyList == null) {
            return;
        }


        // Only category-two data gets real ids, "J_049" for the card and "J_050" for each book.
        // Other data reports with an empty id.
        String cbid = "";
        if (ChannelDataItemBuilder.isCategoryTwo(data)) {
            cbid = "J_049";
        }
        ItemStatReporter.reportExposeKeyed(cbid, this);

        if (ChannelDataItemBuilder.isCategoryTwo(data)) {
            cbid = "J_050";
        }
        // Limited to three books, and to fewer when the list is shorter. Each report passes the
        // item's own index rather than the loop position.
        for (int i = 0; i < 3 && i < boyList.size(); i++) {
            DataItemElement m_boyBean = boyList.get(i);
            ItemStatReporter.reportExposeWithPos(cbid, this, "aid", m_boyBean.getId() +"", index);
        }
    }

    /**
     * Any null view is skipped and a null bean skips everything, so a layout without some of the
     * views still binds the rest.
     */
    public final void bindBookItem(ReaderTextView m_textview1, ReaderTextView m_textview2, CoverImageView coverImageView, final DataItemElement bean) {

        if (bean == null) {
            return;
        }

        if (m_textview1 != null) {
            m_textview1.setText(bean.getTitle());
        }

        if (m_textview2 != null) {
            m_textview2.setText(bean.getContent());
        }

        if (coverImageView != null) {

            // The cover is loaded only when there is at least one image URL, and only the first
            // one is used.
            if ((bean.getImg() != null) && (bean.getImg().length > 0)) {
                ImageLoader2.loadImage(coverImageView, (bean.getImg())[0]);
            }

            coverImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routing and the click report both need a routable URL and a stored activity.
                    // The id "J_051" is used only for category-two data.
                    if (UrlRouter.canRoute(bean.getQurl()) && activity != null) {
                        UrlRouter.route(activity, bean.getQurl());
                        ItemStatReporter.reportItemClickKeyed(ChannelDataItemBuilder.isCategoryTwo((DataItemBean) data) ? "J_051" : "", ThreeBookItem.this, "aid", bean.getId() + "", index, "");
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.o;
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
        // The article id is read from the stored data after super.setData. If the data or its stat
        // params are null, the previous value is kept.
        if (this.data != null && ((DataItemBean) this.data).getStatParams() != null) {
            articleId = ((DataItemBean) this.data).getStatParams().getArticleId();
        }
        if (data == null) {
            return;
        }
        if (BookmarkPopupHelper.needsSort(data.getBookSort())) {
            BookmarkPopupHelper.shuffleElements(data.getElements());
        }
    }
}
