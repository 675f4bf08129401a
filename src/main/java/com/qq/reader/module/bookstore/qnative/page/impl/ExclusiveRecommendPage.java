package com.qq.reader.module.bookstore.qnative.page.impl;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardBookExclusiveRecommend;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragmentforExclusiveRecommend;

import org.json.JSONObject;

import url.UrlBuilder;

/**
 * The exclusive recommendations: the books the server picks for the reader's preferences (the
 * cards it names), under a header about the pick ("info": its title, time and two descriptions).
 */
public class ExclusiveRecommendPage extends NativeListPage {
    private String bookTitle = "";
    private String bookTime = "";
    private String bookDesc = "";
    private String bookDesc2 = "";

    public ExclusiveRecommendPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildRequestUrl(Bundle bundle) {
        return new UrlBuilder(bundle).buildUrl("listDispatch?action=exclusiverecommend");
    }

    @Override
    public void parseData(JSONObject json) {
        super.parseData(json);
        JSONObject info = json == null ? null : json.optJSONObject("info");
        if (info != null) {
            bookTitle = info.optString("title");
            bookTime = info.optString("time");
            bookDesc = info.optString("desc");
            bookDesc2 = info.optString("desc2");
        }
    }

    @Override
    public Class getFragmentClass() {
        return NativePageFragmentforExclusiveRecommend.class;
    }

    /** The header's background (the covers' tile) goes on top of the recommended books' list too. */
    public void setHeaderBackground(Drawable drawable) {
        for (BaseCard card : getCardList()) {
            if (card instanceof ListCardBookExclusiveRecommend) {
                ((ListCardBookExclusiveRecommend) card).setOldGradientDrawable(drawable);
            }
        }
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public String getBookTime() {
        return bookTime;
    }

    public String getBookDesc() {
        return bookDesc;
    }

    public String getBookDesc2() {
        return bookDesc2;
    }
}
