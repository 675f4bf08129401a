/*
 * Binds a single article card. The first element's title gets a leading icon span, and its
 * content, first image and formatted publish time go into the holder's views; a click opens the
 * element's link. setData must run before shouldShow and exposeItem because it fills articleId,
 * which both the exposure and click reports send under the key "articleid". The activity field
 * must be set from outside for clicks to open anything.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.emotion.EmotionSpans;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.bookstore.base.BaseDataItem;
import app.bookstore.BookmarkPopupHelper;
import app.bookstore.ItemStatReporter;
import app.channel.ChannelDataItemBuilder;
import app.ad.route.UrlRouter;

import java.util.List;

public class ArticleBookItem extends BaseDataItem<DataItemBean> {
    /**
     * Set by the owner; while it is null a click neither opens the link nor reports.
     */
    public Activity activity;
    /**
     * Filled by setData from the stat params; stays empty when the bean has none.
     */
    public String articleId = "";

    @Override
    public boolean shouldShow() throws Exception {
        // Without a holder, data or at least one element nothing is bound and the card reports
        // itself hidden; only element 0 is ever shown.
        if (holderRef == null || data == null)
            return false;
        List<DataItemElement> elements = data.getElements();
        if (elements == null || elements.size() < 1) {
            return false;
        }

        DataItemElement element = elements.get(0);
        int articleType = element.getType();
        String postArticleTitle = element.getTitle();
        String showText = String.format(CommonUtility.getString(R.string.m5),postArticleTitle);
        //排版
        SpannableString ss = new SpannableString(showText);
        Drawable drawable;
        // Type 20001 picks drawable I1; any other type picks J1.
        if(articleType == 20001) {
            drawable = BaseApplication.Companion.getInstance().getResources().getDrawable(R.drawable.I1);
        } else {
            drawable = BaseApplication.Companion.getInstance().getResources().getDrawable(R.drawable.J1);
        }
        // Bounds must be set before the span can draw the drawable; the intrinsic size keeps it
        // unscaled.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        EmotionSpans.DrawableSpan drawableSpan = new EmotionSpans.DrawableSpan(drawable);
        // The icon covers characters 0 and 1 of the formatted text (end exclusive), so the format
        // string must produce at least two characters. INCLUSIVE_EXCLUSIVE lets text inserted at
        // the start join the span.
        ss.setSpan(drawableSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        BaseViewHolder mViewHolder = holderRef.get();
        mViewHolder.setText(R.id.e5, ss);
        mViewHolder.setText(R.id.H4, element.getContent());
        ImageView imageView = (ImageView) mViewHolder.getView(R.id.Ia);

        // Only the first URL is loaded; with none, the image view keeps whatever it showed before.
        String[] urls = element.getImg();
        if (urls != null && urls.length > 0)
            ImageLoader2.loadImage(imageView, urls[0]);

        //点击事件
        mViewHolder.itemView.setOnClickListener(v -> onArticleClick(element, v));

        // The publish time is parsed as a long; a non-numeric value throws NumberFormatException
        // out of shouldShow, and an empty one leaves the date view untouched.
        if (!TextUtils.isEmpty(element.getPublishTime())) {
            mViewHolder.setText(R.id.c5,
                    String.format(CommonUtility.getString(R.string.j5),
                            DateUtil.formatDate(Long.parseLong(element.getPublishTime()))));
        }

        BookStoreTracker.trackView(mViewHolder.itemView, this);
        return true;
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) return;

        List<DataItemElement> elements = data.getElements();
        if (elements == null) return;
        // Category-two cards report under J_046 here and J_047 below; every other card sends an
        // empty code for both.
        ItemStatReporter.reportMoreKeyed(ChannelDataItemBuilder.isCategoryTwo(this.data) ? "J_046" : "", this);
        int size = elements.size();
        String staticCode = "";
        if (ChannelDataItemBuilder.isCategoryTwo(this.data)) {
            staticCode = "J_047";
        }
        // The positional exposure needs at least one element and carries articleId and this item's
        // index.
        if (size > 0) {
            ItemStatReporter.reportExposeWithPos(staticCode, this, "articleid", articleId, index);
        }
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);

        // Reads this.data, which super.setData has just assigned.
        if (this.data.getStatParams() != null) {
            articleId = this.data.getStatParams().getArticleId();
        }
        // For single-type book sorts the element list goes through
        // BookmarkPopupHelper.shuffleElements before binding, so shouldShow binds whatever element
        // ends up first.
        if (data != null && BookmarkPopupHelper.isSingleType(data.getBookSort())) {
            BookmarkPopupHelper.shuffleElements(data.getElements());
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.F2;
    }

    @Override
    public long getItemId() {
        // Each call returns the current time in milliseconds, so the id differs from call to call.
        return System.currentTimeMillis();
    }

    private void onArticleClick(DataItemElement element, View v) {
        // An invalid link does nothing. The click is reported only after the link was opened, with
        // J_048 for category-two cards and an empty code otherwise.
        if (UrlRouter.isValidUrl(element.getQurl())) {
            if (activity != null) {
                UrlRouter.openUrl(activity, element.getQurl());
                ItemStatReporter.reportItemClickKeyed(ChannelDataItemBuilder.isCategoryTwo(this.data) ? "J_048" : "", this,
                        "articleid", articleId, index, "");
            }
        }
    }



}
