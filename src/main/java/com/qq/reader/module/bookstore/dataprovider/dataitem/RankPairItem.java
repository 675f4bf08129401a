/*
 * Shows two ranking lists side by side, each with a title, an optional "more" link and three
 * numbered books. shouldShow needs two rank-info entries with at least three books each, sets the
 * left column width for the screen size, then binds both columns with bindRankColumn. Click
 * handlers set up during binding route through UrlRouter and report clicks, and exposeItem reports
 * each column's header, its "more" link when that link can be routed, and its first three books.
 * On tablets a configuration change recomputes the column width and lays the card out again.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.BookStoreEnum;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemRankInfosBean;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.ad.route.UrlRouter;
import app.bookstore.BookstoreCardHelper;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;

import java.util.List;

public class RankPairItem extends BaseDataItem<DataItemBean> {

    /**
     * Routes to the column's "more" URL and reports the click only when a "more" entry exists and
     * UrlRouter accepts its URL; otherwise the tap does nothing.
     */
    private void onMoreClick(final DataItemRankInfosBean rankInfos, final Activity activity, View view) {
        if (rankInfos.getMore() != null && UrlRouter.canRoute(rankInfos.getMore().getUrl())) {
            UrlRouter.route(activity, rankInfos.getMore().getUrl());
            reportMoreClick("J_058", this);
        }
    }

    /**
     * Static so other items can report a "more" click with their own id; nothing is reported when
     * the item or its data is null.
     */
    public static void reportMoreClick(String cbid, final BaseDataItem<DataItemBean> view) {
        if (view == null) {
            return;
        }

        final DataItemBean feedBackItemBean = view.getData();
        if (feedBackItemBean == null) {
            return;
        }

        ItemStatReporter.reportItemClickNoIndex(cbid, view, "more", null, "");
    }

    /**
     * The click is reported even when the URL cannot be routed, because the report sits outside
     * the routing check.
     */
    private void onBookClick(final DataItemElement bookBean, final Activity activityRef, int index, View view) {
        if (UrlRouter.canRoute(bookBean.getQurl())) {
            UrlRouter.route(activityRef, bookBean.getQurl());
        }

        ItemStatReporter.reportItemClickKeyed("J_056", this, "bid", String.valueOf(bookBean.getId()), index, "");
    }

    /**
     * Fills one column from its rank info. The caller must make sure there are at least three
     * elements, because the loop reads indexes 0 to 2 with no size check.
     */
    public final void bindRankColumn(final View columnRoot, final Activity activity, final DataItemRankInfosBean rankInfo, int rankingIndex) {

        final List<DataItemElement> bookList = rankInfo.getElements();
        final TextView titleTv = (TextView) columnRoot.findViewById(R.id.ek);
        final ImageView moreLogo = (ImageView) columnRoot.findViewById(R.id.Ja);
        final TextView moreTv = (TextView) columnRoot.findViewById(R.id.dk);

        titleTv.setText(rankInfo.getTitle());

        // The "more" icon and label are shown or hidden together, depending only on whether a
        // "more" entry exists. Its click area below is wired either way, and onMoreClick does
        // nothing without one.
        if (rankInfo.getMore() != null) {
            moreLogo.setVisibility(View.VISIBLE);
            moreTv.setVisibility(View.VISIBLE);
        } else {
            moreLogo.setVisibility(View.GONE);
            moreTv.setVisibility(View.GONE);
        }

        columnRoot.findViewById(R.id.Le).setOnClickListener(view -> onMoreClick(rankInfo, activity, view));

        for (int i = 0; i < 3; i++) {
            final DataItemElement bookBean = bookList.get(i);
            // Each book slot is found by building its resource name, so i = 0, 1, 2 finds
            // cover_book1, cover_book2 and cover_book3.
            View book = columnRoot.findViewById(CommonUtility.getIdByName("cover_book" + (i + 1), R.id.class));
            ImageView bookCover = (ImageView) book.findViewById(R.id.ta);
            ImageView locationIcon = (ImageView) book.findViewById(R.id.Ka);
            TextView bookTitle = (TextView) book.findViewById(R.id.al);
            TextView bookDetailInfo = (TextView) book.findViewById(R.id.Ii);
            TextView author = (TextView) book.findViewById(R.id.tv_tag1);
            TextView bookTag = (TextView) book.findViewById(R.id.tv_tag2);

            // Only the first image URL is loaded as the cover.
            ImageLoader2.loadImage(bookCover, (bookBean.getImg())[0], BookStoreEnum.REPEAT_SCROLL);

            bookTitle.setText(bookBean.getTitle());
            bookDetailInfo.setText(bookBean.getContent());
            // Author and tag views are hidden when their text is empty, so a missing field leaves
            // no blank gap.
            if (!TextUtils.isEmpty(bookBean.getAuthor())) {
                author.setVisibility(View.VISIBLE);
                author.setText(bookBean.getAuthor());
            } else {
                author.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bookBean.getLable())) {
                bookTag.setVisibility(View.VISIBLE);
                bookTag.setText(bookBean.getLable());
            } else {
                bookTag.setVisibility(View.GONE);
            }

            final TextView tvBookHotValue = (TextView) book.findViewById(R.id.xk);
            BookstoreCardHelper.setFormattedCount(book, tvBookHotValue, bookBean.getReadingNum());

            // The badge shows a one-based rank, for example i = 2 shows "3", and its background
            // comes from the zero-based index.
            int rankResId = BookstoreCardHelper.resolveRankTagIcon(i, true);
            TextView rankTipTv = (TextView) book.findViewById(R.id.fk);
            rankTipTv.setText((i + 1) + "");
            rankTipTv.setBackgroundResource(rankResId);

            // A lambda can only capture a variable that does not change, and i changes with each
            // pass, so its value is copied for the click handler.
            int subIndex = i;
            book.setOnClickListener(v -> onBookClick(bookBean, activity, subIndex, v));
        }
    }

    @Override
    public long getItemId() {
        // Each call returns the current clock time in milliseconds, so the id changes between
        // calls.
        return System.currentTimeMillis();
    }

    public final void reportMoreShow(String cbid, BaseDataItem<DataItemBean> view, boolean showed) {
        if (view == null) {
            return;
        }

        final DataItemBean feedBackItemBean = view.getData();
        if (feedBackItemBean == null) {
            return;
        }
        // The exposure is sent only when the caller says the link was shown, after the null checks
        // on the item and its data.
        if (!showed) {
            return;
        }

        ItemStatReporter.reportExposeWithSubKey(cbid, view, "more", null);
    }

    @Override
    public boolean shouldShow() throws Exception {

        if ((holderRef == null) || (data == null)) {
            return false;
        }

        final List<DataItemRankInfosBean> rankInfoList = ((DataItemBean) data).getRankInfos();
        // Both columns are required; with fewer than two rank infos, or fewer than three books in
        // either one, the card is not shown.
        if ((rankInfoList == null) || (rankInfoList.size() < 2)) {
            return false;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        List<DataItemElement> bookList = rankInfoList.get(0).getElements();
        if (bookList == null || bookList.size() < 3) {
            return false;
        }

        bookList = rankInfoList.get(1).getElements();
        if (bookList == null || bookList.size() < 3) {
            return false;
        }

        BaseViewHolder holderRef = this.holderRef.get();

        // The width is set before the columns are bound, so the first layout already uses the size
        // chosen for this screen.
        updateCoverWidth();
        bindRankColumn(holderRef.getView(R.id.ef), activity, rankInfoList.get(0), 1);
        bindRankColumn(holderRef.getView(R.id.ff), activity, rankInfoList.get(1), 2);
        BookStoreTracker.bindStat(holderRef.itemView, this);
        return true;

    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
    }

    @Override
    public void exposeItem() {
        super.exposeItem();

        if (data == null) {
            return;
        }

        final List<DataItemRankInfosBean> rankInfoList = ((DataItemBean) data).getRankInfos();
        if ((rankInfoList == null) || (rankInfoList.size() < 2)) {
            return;
        }

        // Only the first two rank infos are reported, matching the two bound columns. If a
        // column's book list is null the whole method returns, so a null first list also skips the
        // second column.
        for (int k = 0; k < 2; k++) {
            final List<DataItemElement> bookList = rankInfoList.get(k).getElements();
            if (bookList == null) {
                return;
            }

            // The "more" exposure is reported only when the entry exists and its URL can be
            // routed.
            reportMoreShow("J_057", this, rankInfoList.get(k).getMore() == null ? false : UrlRouter.canRoute(rankInfoList.get(k).getMore().getUrl()));

            // The column-level exposure is sent once for each column, so twice per call.
            ItemStatReporter.reportExposeKeyed("J_054", this);
            for (int i = 0; i < 3 && i < bookList.size(); i++) {
                ItemStatReporter.reportExposeWithPos("J_055", this, "bid", String.valueOf(bookList.get(i).getId()), i);
            }

        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.b0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (holderRef == null || holderRef.get() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        View rootView = holderRef.get().itemView;
        // Only tablets get the resize. requestLayout applies the new width and invalidate redraws
        // the card.
        if (ScreenModeUtils.isTablet()) {
            updateCoverWidth();
            rootView.requestLayout();
            rootView.invalidate();
        }
    }

    public final void updateCoverWidth() {
        if (holderRef == null || holderRef.get() == null) {
            return;
        }
        BaseViewHolder holder = holderRef.get();
        View leftColumnView = holder.getView(R.id.ef);
        View rightColunmView = holder.getView(R.id.ff);
        // The left column is 296dp on normal screens and 317dp on large ones; the right column
        // keeps its layout width.
        if (!ScreenModeUtils.isLargeScreen(leftColumnView.getContext())) {
            leftColumnView.getLayoutParams().width = CommonUtility.dp2px(296.0f);
        } else {
            leftColumnView.getLayoutParams().width = CommonUtility.dp2px(317.0f);
        }
    }
}
