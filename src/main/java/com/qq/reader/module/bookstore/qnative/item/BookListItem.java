package com.qq.reader.module.bookstore.qnative.item;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.reader.common.utils.CommonUtility;

import org.json.JSONObject;

import app.ad.route.UrlRouter;
import card.CardEventListener;

/**
 * An entry of a book list: a web page ("type" webpage: its picture, description and link) or a
 * book (its cover, author, category and intro), with how many have read it.
 */
public class BookListItem extends BaseFeedItem {
    private String type = "";
    private long readCount;
    private String url = "";

    @Override
    public void parseData(JSONObject json) {
        super.parseData(json);
        type = json.optString("type");
        readCount = json.optLong("readCount");
        url = json.optString("url");
    }

    /** A web page entry opens its link; a book opens its detail. */
    public void handleClick(CardEventListener listener) {
        if ("webpage".equals(type)) {
            Activity activity = listener == null ? null : listener.getFromActivity();
            if (activity != null && !TextUtils.isEmpty(url)) {
                UrlRouter.route(activity, url);
            }
        } else {
            openDetail(listener);
        }
    }

    public String getType() {
        return type;
    }

    public long getReadCount() {
        return readCount;
    }

    public String getDescription() {
        return desc;
    }

    public String getCoverUrl() {
        return TextUtils.isEmpty(imageUrl) ? CommonUtility.getCoverUrlByBid(bid) : imageUrl;
    }
}
