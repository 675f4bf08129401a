package com.qq.reader.module.qmessage.data.impl;

import android.view.View;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.profilemodule.R;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.message.AccountInfo;
import app.reddot.RedDotSettings;
import card.CardEventListener;

/**
 * One message of the message centre: its id, tab (mType: 1 notifications, 2 interactions,
 * 3 activities), kind (sub type), time, link and whether it is new, read from the message JSON;
 * subclasses read their own fields (parseData) and fill their view (attachView).
 */
public abstract class MessageBaseCard {
    public long mMessageId;
    public int mType;
    public int mSubType;
    public long mMessageTime;
    public String mUrl = "";
    public boolean mIsNew;
    public boolean mIsRead;
    public final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    private String json;
    private View rootView;
    private CardEventListener eventListener;

    /** Reads this kind's fields; false when the message has nothing to show. */
    public abstract boolean parseData(JSONObject json) throws Exception;

    /** Fills the view made from getResLayoutId. */
    public abstract void attachView();

    /** The card's layout; a plain separator unless the kind has its own. */
    public int getResLayoutId() {
        return R.layout.message_divider_card_layout;
    }

    /**
     * Reads the common fields (id, mode, subType, time in ms, url, isNew) and then the kind's
     * own; false when the card has nothing to show.
     */
    public boolean fillData(JSONObject json, CardEventListener listener) throws Exception {
        this.json = json.toString();
        this.eventListener = listener;
        mMessageId = json.optLong("id");
        mType = json.optInt("mode", 1);
        mSubType = json.optInt("subType");
        mMessageTime = json.optLong("time");
        mUrl = json.optString("url");
        mIsNew = json.optBoolean("isNew");
        return parseData(json);
    }

    /** The message as received, for the disk store. */
    public String getJson() {
        return json;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public CardEventListener getEvnetListener() {
        return eventListener;
    }

    public long getMessageTime() {
        return mMessageTime;
    }

    public int getMessageSubType() {
        return mSubType;
    }

    public String getURL() {
        return mUrl == null ? "" : mUrl;
    }

    public boolean isNewMessage() {
        return mIsNew;
    }

    /** A tap on the card; kinds with a link open it. */
    public void doOnClick() {
    }

    /**
     * Turns this tab's red dot off once none of its messages is unread.
     */
    public void checkTabRedhot() {
        if (AccountInfo.getInstance().hasUnreadMessages(mType)) {
            return;
        }
        if (mType == 1) {
            CommonConfig.setShowNotificationMessageRedDot(false);
        } else if (mType == 2) {
            CommonConfig.setShowInteractionMessageRedDot(false);
        } else if (mType == 3) {
            RedDotSettings.setMessageActivityRedDot(false);
        }
    }
}
