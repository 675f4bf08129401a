package com.qq.reader.module.feed.data.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.ad.route.UrlRouter;

/**
 * A card of the feed: its title, whether it was opened (an opened card shows its title as read),
 * and the tap on the whole card, which opens the card's link ("qurl" of its json) and reports a
 * feed click.
 */
public abstract class FeedBaseCard extends BaseCard {

    /**
     * Whether a tap on the whole card opens it; cards with several tap targets turn it off.
     */
    public boolean isClickEnable = true;
    public String mTitle;
    private boolean mClicked;

    public FeedBaseCard(String type) {
        super(type);
    }

    /**
     * Whether the card's layout is a data-binding layout: its view is then made with its binding.
     */
    public boolean isDataBinding() {
        return false;
    }

    @Override
    public View inflateView(Context context) {
        if (isDataBinding()) {
            return DataBindingUtil.inflate(LayoutInflater.from(context), getResLayoutId(), null, false).getRoot();
        }
        return super.inflateView(context);
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isClickedStatus() {
        return mClicked;
    }

    /**
     * The card was opened.
     */
    public void doClickedCard() {
        mClicked = true;
    }

    /**
     * Lets the whole card open on a tap while isClickEnable is on.
     */
    public void checkClickEnable() {
        View root = getRootView();
        if (root == null) {
            return;
        }
        if (isClickEnable) {
            root.setOnClickListener(v -> doOnFeedClicked(true));
        } else {
            root.setClickable(false);
        }
    }

    /**
     * Opens the card's link; isClick: the tap was on the card itself, which is reported as a feed
     * click.
     */
    public void doOnFeedClicked(boolean isClick) {
        JSONObject json = getJsonData();
        String qurl = json == null ? "" : json.optString("qurl");
        if (!TextUtils.isEmpty(qurl) && getEvnetListener() != null) {
            UrlRouter.openUrl(getEvnetListener().getFromActivity(), qurl);
        }
        doClickedCard();
        if (isClick) {
            Map<String, String> map = new HashMap<>();
            map.put("event_feed_click", getStatString());
            StatisticsManager.statEvent("event_feed_click", map);
        }
    }

    /**
     * The card's feed click record: "itemid|alg" of its "stat_params", empty without them.
     */
    public String getStatString() {
        JSONObject json = getJsonData();
        JSONObject stat = json == null ? null : json.optJSONObject("stat_params");
        if (stat == null) {
            return "";
        }
        return stat.optString("itemid") + "|" + stat.optString("alg");
    }

    /**
     * Whether the card's content is too old to show again.
     */
    public boolean isOutOfDate() {
        return false;
    }

    /**
     * Whether a long press offers the card's menu.
     */
    public boolean isLongClickEnable() {
        return true;
    }

    /**
     * Whether the card may be swiped away.
     */
    public boolean swipeEnable() {
        return true;
    }
}
