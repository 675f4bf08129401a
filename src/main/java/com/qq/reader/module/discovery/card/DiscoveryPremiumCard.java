/*
 * Renders one featured-article card on the discovery feed from a JSON object. parseData copies the
 * article fields into strings, merges the server update count with the count stored in
 * CommonConfig, and sets the two red-tip flags. attachView then binds the views and fills them.
 * The header row is built only for the two channel branches that ChannelChecker selects, and
 * changeTopTitleStatus writes into whichever header views initView bound for the current channel.
 * Clicking the header opens the article list and clears the update count; clicking the body or
 * image opens the article's web page, and both exposure and click stats use the column timestamp
 * set at the start of attachView.
 */
package com.qq.reader.module.discovery.card;

import app.settings.SettingsStore;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.emotion.EmotionSpans;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.ExposureStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.discovery.data.FeedPremiumContentBean;
import com.qq.reader.module.feed.data.impl.FeedBaseCard;

import app.ad.route.ReaderJumpUtil;
import json.JsonParser;

import org.json.JSONObject;

/**
 * 发现页精品内容卡片
 */
public class DiscoveryPremiumCard extends FeedBaseCard implements View.OnClickListener {
    private static final String TAG = "DiscoveryPremiumCard";

    private String titleStr = "";
    private String subTitleStr = "";
    private String mIntro = "";
    private String mPublishTime = "";
    private String mImgUrl = "";
    private String articleOuterId = "";
    private String url = "";
    /**
     * Running update count: the server value plus the value stored in CommonConfig. The header
     * shows this minus one, and the count is reset to 0 whenever the header is shown without a
     * number.
     */
    private int mUpdateCount = 0;
    private int mType = -1;
    /**
     * Passed to jumpToArticleList. Type 20001 sets it to 0 and type 20002 sets it to 1; any other
     * type leaves the previous value, which starts as 1.
     */
    private int index = 1;

    private View clView;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvTime;
    private ImageView ivImage;
    private View llContent;


    private ImageView imageView;
    private View mtitleLayout;
    private TextView tvTopTitle;
    private View ivMore;
    private TextView tvTopTitleLeft;
    private TextView tvTopTitleRight;

    /**
     * Null until parseData maps the JSON; updateView and changeTopTitleStatus treat null as no
     * data and stop early.
     */
    private FeedPremiumContentBean mPremiumContentBean = null;

    /**
     * Each value selects which of the two SettingsStore red-tip flags changeUpdateStatus turns on;
     * any value outside 0 to 3 is handled like UPDATE_NONE.
     */
    public static final int UPDATE_BOTH = 0;//P+Q
    public static final int UPDATE_Q = 1;//Q
    public static final int UPDATE_P = 2;//P
    public static final int UPDATE_NONE = 3;//NONE

    public DiscoveryPremiumCard(NativeBasePage basepage, String type) {
        super(type);
    }

    @Override
    public boolean parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            return false;
        }
        // When the JSON cannot be mapped, this returns false and leaves every field at its
        // default, so updateView would hide the card.
        mPremiumContentBean = JsonParser.fromJson(jsonObject.toString(), FeedPremiumContentBean.class);
        if (mPremiumContentBean == null) {
            return false;
        }
        mType = mPremiumContentBean.getArticleInfo().getType();
        if (mType == 20001) {
            index = 0;
        } else if (mType == 20002) {
            index = 1;
        }
        titleStr = mPremiumContentBean.getArticleInfo().getInterestTitle();
        subTitleStr = mPremiumContentBean.getArticleInfo().getTitle();
        mIntro = mPremiumContentBean.getArticleInfo().getIntro();
        mImgUrl = mPremiumContentBean.getArticleInfo().getIntroImg();
        mPublishTime = mPremiumContentBean.getArticleInfo().getPublishTime();
        articleOuterId = mPremiumContentBean.getArticleInfo().getArticleOuterId();
        url = mPremiumContentBean.getArticleInfo().getUrl() ;
        // Adds the server count to the count stored from earlier loads, e.g. 3 new plus 2 recorded
        // gives 5. The sum is written back clamped at 0, so a negative total is stored as 0 while
        // mUpdateCount keeps the negative value.
        mUpdateCount = mPremiumContentBean.getArticleInfo().getUpdateCount()+CommonConfig.getRecordingArticleCount() ;
        CommonConfig.setRecordingArticleCount(mUpdateCount>=0?mUpdateCount:0);
        // Runs on every parse, so the red-tip flags follow the latest server status.
        changeUpdateStatus(mPremiumContentBean.getArticleInfo().getUpdateStatus()) ;
        return true;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.card_discovery_premium_layout;
    }

    @Override
    public void attachView() {
        // The timestamp must be set before updateView, because statExposure reads it through
        // getColumnDis.
        setColumnDis(System.currentTimeMillis());
        // initView has to run first, since updateView and changeTopTitleStatus write into the
        // views it looks up.
        initView();
        updateView();
    }

    private void initView() {
        clView = ViewUtils.findViewCached(getRootView(), R.id.bookshelf_upline_root);
        tvTitle = (TextView) ViewUtils.findViewCached(getRootView(), R.id.bookshelf_upline_title_tv);
        tvContent = (TextView) ViewUtils.findViewCached(getRootView(), R.id.bookshelf_card_tv);
        tvTime = (TextView) ViewUtils.findViewCached(getRootView(), R.id.exposure_tv);
        ivImage = (ImageView) ViewUtils.findViewCached(getRootView(), R.id.bookshelf_upline_img_iv);
        llContent = ViewUtils.findViewCached(getRootView(), R.id.bookshelf_ll);
        //刊头内容
        imageView = (ImageView) ViewUtils.findViewCached(getRootView(), R.id.bookshelf_upline_img_iv);
        // Header views are bound only on these two channel branches; on any other channel the
        // header fields stay null, and changeTopTitleStatus repeats the same channel checks before
        // using them.
        if (ChannelChecker.isOppo() || ChannelChecker.isVivo()) {
            tvTopTitle = (TextView) ViewUtils.findViewCached(getRootView(), R.id.tv_upline_content);
            ivMore = ViewUtils.findViewCached(getRootView(), R.id.bookshelf_upline_more_iv);
            ivMore.setVisibility(View.VISIBLE);
            ivMore.setOnClickListener(this);
        } else if (ChannelChecker.isHonorOrHuawei()) {
            mtitleLayout = ViewUtils.findViewCached(getRootView(), R.id.bookshelf_upline_tl);
            tvTopTitleLeft = (TextView) ViewUtils.findViewCached(getRootView(), R.id.tv_upline_content);
            tvTopTitleRight = (TextView) ViewUtils.findViewCached(getRootView(), R.id.tv_upline_content_right);
            View bookshelf_upline_more_iv = ViewUtils.findViewCached(getRootView(), R.id.bookshelf_upline_more_iv2);
            bookshelf_upline_more_iv.setVisibility(View.VISIBLE);
            mtitleLayout.setOnClickListener(this);
        }
        //卡片内容
        llContent.setOnClickListener(this);
        ivImage.setOnClickListener(this);
    }

    /**
     * 改变title状态
     *
     * @param isShowNumber 是否显示更新数
     */
    private void changeTopTitleStatus(boolean isShowNumber) {
        if (mPremiumContentBean == null) {
            return;
        }
        try {
            if (isShowNumber) {
                String count;
                // The shown number is one less than the running count, e.g. a count of 5 shows 4,
                // and a running count of 11 or more shows 9+.
                int mCount = mUpdateCount - 1;
                if (mCount > 9) {
                    count = "9+";
                } else {
                    count = String.valueOf(mCount);
                }
                if (ChannelChecker.isHonorOrHuawei()) {
                    tvTopTitleLeft.setText(titleStr);
                    tvTopTitleRight.setText(String.format(getResourceString(R.string.i_has_more_updates_tv), count));
                } else if (ChannelChecker.isOppo() || ChannelChecker.isVivo()) {
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
                    TextAppearanceSpan textSpan = new TextAppearanceSpan(BaseApplication.Companion.getInstanceOrNull(), R.style.premium_update_count_text);
                    String contentStr = String.format(getResourceString(R.string.i_has_new_articles_tv), titleStr, count);
                    mSpannableStringBuilder.append(contentStr);
                    // Styles the text from the end of the title to the end of the string, which
                    // relies on the formatted string beginning with titleStr; e.g. a 4-character
                    // title leaves characters 0 to 3 plain.
                    mSpannableStringBuilder.setSpan(textSpan, titleStr.length(), contentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvTopTitle.setText(mSpannableStringBuilder);
                }
            } else {
                if (ChannelChecker.isHonorOrHuawei()) {
                    tvTopTitleLeft.setText(titleStr);
                    tvTopTitleRight.setText("");
                } else if (ChannelChecker.isOppo() || ChannelChecker.isVivo()) {
                    tvTopTitle.setText(titleStr);
                }
                // Showing the header without a number also clears the count in memory and in
                // CommonConfig, so the next parse starts from the server count alone.
                mUpdateCount = 0;
                CommonConfig.setRecordingArticleCount(0);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    private void updateView() {
        // 未获取到数据 隐藏此卡片
        if (mPremiumContentBean == null || TextUtils.isEmpty(titleStr) || TextUtils.isEmpty(subTitleStr) || TextUtils.isEmpty(articleOuterId)) {
            if (clView != null) {
                clView.setVisibility(View.GONE);
            }
            return;
        }
        if (clView != null) {
            clView.setVisibility(View.VISIBLE);
            // Both events fire every time the card is shown with data.
            RdmServiceHelper.stat("event_XF113", null);
            RdmServiceHelper.stat("event_XF115", null);
        }
        // The number is shown only when mUpdateCount is at least 2: e.g. 1 gives 0 < 1 and shows
        // no number, while 3 shows 2.
        if (mUpdateCount - 1 < 1) {
            //未更新:false
            changeTopTitleStatus(false);
        } else {
            //更新:true
            changeTopTitleStatus(true);
        }
        String title = String.format(getResourceString(R.string.i_article_list_top_title_r), subTitleStr);//根据文章类型设置
        SpannableString span = new SpannableString(title);
        Drawable drawable;
        // Type 20001 gets the dsj_p_tips badge; every other type, not only 20002, gets dsj_q_tips.
        if (mType == 20001) {
            drawable = BaseApplication.Companion.getInstanceOrNull().getResources().getDrawable(R.drawable.dsj_p_tips);
        } else {
            drawable = BaseApplication.Companion.getInstanceOrNull().getResources().getDrawable(R.drawable.dsj_q_tips);
        }
        // Gives the badge its intrinsic size as bounds before it is placed in the text.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Covers the first two characters of the formatted title with the badge; 17 is the value
        // of Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
        span.setSpan(new EmotionSpans.DrawableSpan(drawable), 0, 2, 17);
        tvTitle.setText(span);
        tvContent.setText(mIntro);
        // mPublishTime is parsed as a long before DateUtil formats it.
        tvTime.setText(String.format(getResourceString(R.string.i_find_create_time_sw), DateUtil.formatTime(Long.parseLong(mPublishTime))));
        ImageLoader2.loadImage(ivImage, mImgUrl);
        // Exposure is reported on every attach, not once per article.
        statExposure(articleOuterId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // For the header area of either channel, the update number is cleared first, then the
        // article list opens for the current index.
        if (id == R.id.bookshelf_upline_tl || id == R.id.bookshelf_upline_more_iv) {//title区域
            changeTopTitleStatus(false);
            ReaderJumpUtil.jumpToArticleList(getEvnetListener().getFromActivity(), titleStr, index, null);
            RdmServiceHelper.stat("event_XF116", null);
        } else if (id == R.id.bookshelf_ll || id == R.id.bookshelf_upline_img_iv) {//文章内容
            ReaderJumpUtil.jumpToWebPage(getEvnetListener().getFromActivity(), url, null);
            RdmServiceHelper.stat("event_XF114", null);
            statClick(articleOuterId);
        }
    }

    /**
     * 设置红点:
     */
    private void changeUpdateStatus(int status) {
        switch (status) {
            case UPDATE_BOTH:
                SettingsStore.setRecordingArticleRedTipsP(true);
                SettingsStore.setRecordingArticleRedTipsQ(true);
                break;
            case UPDATE_Q:
                SettingsStore.setRecordingArticleRedTipsP(false);
                SettingsStore.setRecordingArticleRedTipsQ(true);
                break;
            case UPDATE_P:
                SettingsStore.setRecordingArticleRedTipsP(true);
                SettingsStore.setRecordingArticleRedTipsQ(false);
                break;
            case UPDATE_NONE:
            default:
                SettingsStore.setRecordingArticleRedTipsP(false);
                SettingsStore.setRecordingArticleRedTipsQ(false);
                break;
        }
    }

    /**
     * 曝光
     */
    private void statExposure(String articleid) {
        // Column id 21498 and data type articleid are shared with statClick, so exposure and click
        // records match by article id and column timestamp.
        new ExposureStatEvent.StatEventBuilder("jingxuan").setId(articleid).setDataType("articleid").setColDis(getColumnDis()).setColId("21498").build().commit();
    }

    /**
     * 点击
     */
    private void statClick(String articleid) {
        new StatEvent2.StatEventBuilder("jingxuan").setId(articleid).setDataType("articleid").setColDis(getColumnDis()).setColId("21498").build().commit();
    }

}
