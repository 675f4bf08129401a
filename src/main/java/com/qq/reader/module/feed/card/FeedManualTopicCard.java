/*
 * Feed card that shows one manually chosen topic: a title, a one-line description and up to three
 * pictures, with an optional listen badge. parseData turns the card JSON into a
 * FeedManualTopicBean and copies its intro, title, jump qurl and icon into fields. attachView
 * later reads those fields to fill the card_feed_topic layout. parseData must have returned true
 * first, because attachView and its click handler read the topic id from the bean. Tapping the
 * card routes to the qurl when the router accepts it and records click statistics, and each
 * attachView records an exposure.
 */
package com.qq.reader.module.feed.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.feed.bean.FeedManualTopicBean;
import com.qq.reader.module.feed.data.impl.FeedBaseCard;
import com.tencent.mars.xlog.Log;

import json.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.ad.route.UrlRouter;

public class FeedManualTopicCard extends FeedBaseCard {

    private static final String JSON_KEY_TITLE = "title";

    private static final String JSON_KEY_URL = "url";

    private static final String JSON_KEY_PICS = "pics";

    private static final String JSON_KEY_DESC = "desc";

    private final ArrayList<String> mImgUrlList = new ArrayList<>();

    private FeedManualTopicBean mBean;

    private String mDesc;

    /**
     * How many pictures the layout should show. It caps the images drawn in attachView, and the
     * listen badge is allowed only when it is exactly 1.
     */
    private final int mPicsNeed2ShowNum;

    private String mJumpQurl;

    /**
     * This value never changes, so isOutOfDate always reports false.
     */
    private final boolean mIsOutOfDate = false;

    private boolean mIsListen = false;

    @Override
    public boolean isOutOfDate() {
        return mIsOutOfDate;
    }

    @Override
    public boolean isLongClickEnable() {
        return false;
    }

    public void setListen(boolean listen) {
        this.mIsListen = listen;
    }

    public FeedManualTopicCard(String cardRootName, int pictureNeed) {
        super(cardRootName);
        this.mPicsNeed2ShowNum = pictureNeed;
    }

    private void setMoreView() {
        // Both "more" views are hidden whenever they exist in the layout.
        View moreLayout = (View) ViewUtils.findViewCached(getRootView(), R.id.feed_topic_more_layout);
        View moreIconView = (View) ViewUtils.findViewCached(getRootView(), R.id.feed_topic_more_icon);
        if (moreLayout != null) {
            moreLayout.setVisibility(View.GONE);
        }
        if (moreIconView != null) {
            moreIconView.setVisibility(View.GONE);
        }
    }


    @Override
    public void attachView() {
        View myFocusTabView = (View) ViewUtils.findViewCached(getRootView(), R.id.feed_focus_tab_rl);
        if (myFocusTabView != null) {
            // Without a corner style, the tab gets the 8-radius rounded background, and its left
            // and right margins are zeroed while the top and bottom margins are kept.
            if (getCornersType() == BaseCard.TYPE_CORNERS_NULL) {
                myFocusTabView.setBackgroundResource(R.drawable.bg_radius_8_feed_card);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) myFocusTabView.getLayoutParams();
                lp.setMargins(0, lp.topMargin, 0, lp.bottomMargin);
                myFocusTabView.setLayoutParams(lp);
            }
        }
        TextView titleTv = (TextView) ViewUtils.findViewCached(getRootView(), R.id.feed_topic_title);
        titleTv.setSingleLine();
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        titleTv.setText(getTitle());
        // The selected state mirrors whether the card was clicked before. doClickedCard sets the
        // same flag right after a tap.
        titleTv.setSelected(isClickedStatus());

        View img0Layout = ViewUtils.findViewCached(getRootView(), R.id.feed_topic_img0);
        ImageView imgListen = (ImageView) ViewUtils.findViewCached(getRootView(), R.id.iv_topic_listen_icon);
        if (imgListen != null) {
            // The badge appears only for a listen topic laid out with a single picture.
            imgListen.setVisibility(getListen() && mPicsNeed2ShowNum == 1 ? View.VISIBLE : View.GONE);
        }

        TextView tvDesc = (TextView) ViewUtils.findViewCached(getRootView(), R.id.feed_topic_tv_intro);
        tvDesc.setSingleLine();
        tvDesc.setEllipsize(TextUtils.TruncateAt.END);
        tvDesc.setText(getDesc());

        ImageView img0 = (ImageView) ViewUtils.findViewCached(getRootView(), R.id.feed_topic_imgview0);
        ImageView img1 = (ImageView) ViewUtils.findViewCached(getRootView(), R.id.feed_topic_imgview1);
        ImageView img2 = (ImageView) ViewUtils.findViewCached(getRootView(), R.id.feed_topic_imgview2);

        // The number of pictures drawn is the smaller of the requested count and the available
        // URLs. With 3 requested and one parsed icon, cnt is 1, so img0 shows and img1 and img2
        // are hidden.
        int cnt = Math.min(mPicsNeed2ShowNum, mImgUrlList.size());

        if (cnt > 0) {
            img0.setVisibility(View.VISIBLE);
            setImage(img0, mImgUrlList.get(0), null);
        } else {
            img0.setVisibility(View.GONE);
        }

        // img1 and img2 may be absent from the layout, so they are null-checked; img0 is used
        // without a check.
        if (img1 != null) {
            if (cnt > 1) {
                img1.setVisibility(View.VISIBLE);
                setImage(img1, mImgUrlList.get(1), null);
            } else {
                img1.setVisibility(View.GONE);
            }
        }

        if (img2 != null) {
            if (cnt > 2) {
                img2.setVisibility(View.VISIBLE);
                setImage(img2, mImgUrlList.get(2), null);
            } else {
                img2.setVisibility(View.GONE);
            }
        }

        // The whole first-image container is hidden when nothing can be shown, not just the image
        // view.
        if (mImgUrlList.size() < 1 || mPicsNeed2ShowNum == 0) {
            img0Layout.setVisibility(View.GONE);
        }

        setMoreView();

        getRootView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Navigation happens only for a routable qurl, but the statistics below are sent
                // on every tap.
                if (UrlRouter.canRoute(mJumpQurl)) {
                    UrlRouter.route(getEvnetListener().getFromActivity(), mJumpQurl);

                }
                Map<String, String> properties = new HashMap<>();
                properties.put("event_feed_click", getStatString());
                StatisticsManager.getInstance().statEvent("event_feed_click", properties);

                statClick("topicId", mBean.getTopicId());

            }
        });

        // An exposure is recorded on every bind, so rebinding the same card records it again.
        statExposure("topicId", mBean.getTopicId());

        statColoumExposure();
    }

    @Override
    public void doClickedCard() {
        Log.d("FeedTopicCard", "doClickedCard");
        super.doClickedCard();
        TextView tvTitle = (TextView) ViewUtils.findViewCached(getRootView(), R.id.feed_topic_title);
        // The title is marked selected right away so the clicked look appears without waiting for
        // the next attachView.
        tvTitle.setSelected(true);
    }

    @Override
    public boolean parseData(JSONObject json) {
        Log.d("FeedTopicCard", "" + json.toString());
        // The bean is parsed from the JSON text. A null result rejects the card, and the fields
        // below keep their previous values.
        mBean = JsonParser.fromJson(json.toString(), FeedManualTopicBean.class);
        if (mBean == null) {
            return false;
        }
        mDesc = mBean.getIntro();
        mTitle = mBean.getTitle();
        mJumpQurl = mBean.getQurl();
        // The icon is appended to the picture list, and index 0 is what img0 displays.
        mImgUrlList.add(mBean.getIcon());
        return true;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.card_feed_topic;
    }

    public String getDesc() {
        return mDesc;
    }

    public ArrayList<String> getImg0Url() {
        return mImgUrlList;
    }

    public boolean getListen() {
        return mIsListen;
    }
}
