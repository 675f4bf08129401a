/*
 * Binds the first two elements of a bookstore data bean into one article card. The first element
 * supplies the cover image. The second element supplies the title, score, author and label texts,
 * plus its own image. shouldShow wires two click targets, the cover view and the D2 area, and each
 * routes to its own element's qurl and sends a keyed click stat. exposeItem sends a card-level
 * exposure and then one exposure for the first element.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;
import app.channel.ChannelDataItemBuilder;
import app.ad.route.UrlRouter;

import java.util.List;

/**
 * 书城的文章卡片，展示第一篇文章的封面和第二篇文章的详情
 */
public class ArticlePairCard extends BaseDataItem<DataItemBean> {
    /**
     * Returns false, which hides the card, when there is no holder, no data, fewer than two
     * elements or no activity.
     */
    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null) {
            return false;
        }

        List<DataItemElement> eleList = data.getElements();
        if (null == eleList || eleList.size() < 2) {
            return false;
        }

        final Activity activity = getActivity();
        if (null == activity) {
            return false;
        }

        // Only the first two elements are read, and any further elements are ignored.
        final DataItemElement firstArticle = eleList.get(0);
        final DataItemElement secondArticle = eleList.get(1);

        BaseViewHolder holder = holderRef.get();
        TextView firstArticleTv = (TextView) holder.getView(R.id.al);
        TextView secondArticleTv = (TextView) holder.getView(R.id.xk);
        TextView secondArticleLable1 = (TextView) holder.getView(R.id.tv_tag1);
        TextView secondArticleLable2 = (TextView) holder.getView(R.id.tv_tag2);
        firstArticleTv.setText(secondArticle.getTitle());

        secondArticleTv.setText(secondArticle.getScore());
        // Each tag view is hidden when its text is empty, so a reused holder does not keep showing
        // a tag from an earlier bean.
        if (!TextUtils.isEmpty(secondArticle.getAuthor())) {
            secondArticleLable1.setText(secondArticle.getAuthor());
            secondArticleLable1.setVisibility(View.VISIBLE);
        } else {
            secondArticleLable1.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(secondArticle.getLable())) {
            secondArticleLable2.setText(secondArticle.getLable());
            secondArticleLable2.setVisibility(View.VISIBLE);
        } else {
            secondArticleLable2.setVisibility(View.GONE);
        }
        // A missing or empty image array leaves the url null, and that null is passed to
        // loadImage as it is.
        String firstImg = null;
        String[] imgs = firstArticle.getImg();
        if (imgs != null && imgs.length > 0) {
            firstImg = imgs[0];
        }
        String secondImg = null;
        imgs = secondArticle.getImg();
        if (imgs != null && imgs.length > 0) {
            secondImg = imgs[0];
        }

        ImageView firstArticleIv = (ImageView) holder.getView(R.id.da);
        ImageLoader2.loadImage(firstArticleIv, firstImg);
        ImageLoader2.loadImage((ImageView) holder.getView(R.id.ta), secondImg);

        // 第一个文章点击 / 第二个文章点击
        firstArticleIv.setOnClickListener(v -> {
            onFirstArticleClick(firstArticle, activity, secondArticle, v);
        });

        // The D2 view, not the second image view, takes the click for the second article.
        holder.getView(R.id.D2).setOnClickListener(v -> {
            onSecondArticleClick(secondArticle, activity, v);
        });

        BookStoreTracker.attach(holder.itemView,this);

        return true;
    }

    /**
     * This opens the first article's link, and the click report carries the first article's id
     * at position 0.
     */
    private void onFirstArticleClick(DataItemElement firstArticle,
                                     Activity activity,
                                     DataItemElement secondArticle,
                                     View v) {
        // The click stat below is sent even when the router cannot handle the link, unlike the
        // pair card whose stat sits inside the router check.
        if (UrlRouter.canHandle(firstArticle.getQurl())) {
            UrlRouter.open(activity, firstArticle.getQurl());
        }
        String bid1 = String.valueOf(firstArticle.getId());
        String posId = "";
        // posId stays empty unless the bean is in category two.
        if (ChannelDataItemBuilder.isCategoryTwo(data)) {
            posId = "J_048";//点击
        }

        ItemStatReporter.reportItemClickKeyed(posId, this, "articleid",
                bid1, 0, "");
    }

    /**
     * Follows the same steps as the first-article click, but uses the second article's link and
     * id, still reported at position 0.
     */
    private void onSecondArticleClick(DataItemElement secondArticle, Activity activity, View v) {
        if (UrlRouter.canHandle(secondArticle.getQurl())) {
            UrlRouter.open(activity, secondArticle.getQurl());
        }
        String bid2 = String.valueOf(secondArticle.getId());
        String posId = "";
        if (ChannelDataItemBuilder.isCategoryTwo(data)) {
            posId = "J_048";//点击
        }
        ItemStatReporter.reportItemClickKeyed(posId,
                this, "articleid",
                bid2, 0, "");
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (null == data) {
            return;
        }
        List<DataItemElement> eleList = data.getElements();
        if (null == eleList) {
            return;
        }
        //曝光
        String posId = "";
        if (ChannelDataItemBuilder.isCategoryTwo(data)) {
            posId = "J_046";
        }
        // The card-level exposure goes first: it uses J_046 for category two and an empty posId
        // otherwise.
        ItemStatReporter.reportExposeKeyed(posId, this);
        // posId is reassigned only in category two, so otherwise the element exposure also goes
        // out with an empty posId.
        if (ChannelDataItemBuilder.isCategoryTwo(data)) {
            posId = "J_047";
        }
        DataItemElement element = eleList.get(0);
        // A null first element ends the method after the card-level exposure has already been
        // sent.
        if (element == null) {
            return;
        }

        ItemStatReporter.reportExposeWithPos( posId,
                        this, "articleid", String
                        .valueOf(element.getId()),
                0);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.C;
    }
}
