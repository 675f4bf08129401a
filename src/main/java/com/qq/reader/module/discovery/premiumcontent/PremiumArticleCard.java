/*
 * Binds one premium article to its row: title, intro, a formatted publish date and a cover image,
 * and a tap on the row opens the article's URL. Each bind stamps bindTime. That value is the
 * timestamp for both the exposure report sent at bind time and the click report sent on tap, and
 * both reports use the same page id with item type "articleid".
 */
package com.qq.reader.module.discovery.premiumcontent;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.bookstore.base.BaseDataItem;
import app.ad.route.ReaderJumpUtil;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ClickStatEvent;
import com.qq.reader.common.monitor.v1.ExposureStatEvent;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

public class PremiumArticleCard extends BaseDataItem<PremiumContentBean> {

    public int position = 0;

    public PremiumArticleCard() {

    }

    @Override
    public void setData(PremiumContentBean data) {
        super.setData(data);
    }


    private void onItemClick(PremiumContentBean data, final Activity activity, View view) {
        // The click is reported before the page opens, using the bind time as its timestamp.
        reportClick(data.getArticleOuterId());
        ReaderJumpUtil.openUrl(activity, data.getUrl(), null);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.r6;
    }

    @Override
    public boolean shouldShow() {


        // With no data or no activity, nothing is bound and false is returned.
        PremiumContentBean data = this.data;
        if (data == null) {
            return false;
        }

        final Activity activity = getActivity();
        BaseViewHolder viewHolder = this.holderRef.get();
        if (activity == null) {
            return false;
        }

        // Set before reporting, so the exposure and any later click carry the time of this bind.
        setBindTime(System.currentTimeMillis());
        viewHolder.getView(R.id.q6);
        TextView mTitleView = (TextView) viewHolder.getView(R.id.e5);
        // Line limits are lifted on each bind so the title and intro show in full.
        mTitleView.setMaxLines(Integer.MAX_VALUE);
        TextView mContentView = (TextView) viewHolder.getView(R.id.H4);
        mContentView.setMaxLines(Integer.MAX_VALUE);
        TextView mSubTitleView = (TextView) viewHolder.getView(R.id.c5);
        mTitleView.setText(data.getTitle());
        mContentView.setText(data.getIntro());
        // The date from DateUtil.formatDate is substituted into the j5 string resource.
        mSubTitleView.setText(String.format(activity.getString(R.string.j5),
                DateUtil.formatDate(data.getPublishTime())));
        ImageView curPic = (ImageView) viewHolder.getView(R.id.Ia);
        // 加载图片
        ImageLoader2.loadImage(curPic, data.getIntroImg());

        viewHolder.getView(R.id.q3).setOnClickListener(v1 -> PremiumArticleCard.this.onItemClick(data, activity, v1));

        // Runs on every successful bind, so a row bound again is reported again.
        reportExposure(data.getArticleOuterId());
        return true;
    }

    public final void reportExposure(String articleOuterId) {
        // 统计曝光数
        String id = articleOuterId;
        new ExposureStatEvent.Builder("page_second_4")
                .setItemId(id)
                .setItemType("articleid")
                .setTimestamp(getBindTime())
                .build()
                .report();
    }

    public long bindTime;

    public long getBindTime() {
        return bindTime;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public final void reportClick(String articleOuterId) {
        String id = articleOuterId;
        new ClickStatEvent.Builder("page_second_4").setItemId(id)
                .setItemType("articleid")
                .setTimestamp(getBindTime())
                .build().report();
    }
}
