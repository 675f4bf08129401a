package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardClassifyBook;
import com.qq.reader.module.bookstore.qnative.card.impl.bean.ListCardAudioClassifyBook;

import org.json.JSONObject;

import url.UrlBuilder;

/**
 * The books of one store category (KEY_ACTIONID, filtered by the tag in KEY_ACTIONTAG; KEY_ACTION
 * "audioCat" an audio category), page by page: the answer's "data" fills one list card, and
 * "pagestamp" is the next page.
 */
public class NativeServerPageOfClassify extends NativeListPage {

    public NativeServerPageOfClassify(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildRequestUrl(Bundle bundle) {
        StringBuilder url = new StringBuilder(StringConstants.categoryBooksUrl == null ? "" : StringConstants.categoryBooksUrl);
        UrlBuilder.appendParam(url, "actionId", bundle.getString("KEY_ACTIONID"));
        UrlBuilder.appendParam(url, "actionTag", bundle.getString("KEY_ACTIONTAG"));
        UrlBuilder.appendParam(url, "action", bundle.getString("KEY_ACTION"));
        long page = bundle.getLong("KEY_PAGEINDEX", 1);
        UrlBuilder.appendParam(url, "pagestamp", String.valueOf(page > 0 ? page : 1));
        return url.toString();
    }

    @Override
    public void parseData(JSONObject json) {
        super.parseData(json);
        if (json.optJSONArray("data") == null) {
            return;
        }
        boolean free = initialized != null && initialized.getBoolean("IS_FROM_FREE_BOOK_STORE", false);
        String type = initialized != null ? initialized.getString("KEY_ACTIONID") : null;
        String cardId = TextUtils.isEmpty(type) ? "classify" : "classify_" + type;
        // An audio category ("audioCat") lists its audio books.
        BaseCard card = "audioCat".equals(initialized == null ? null : initialized.getString("KEY_ACTION"))
                ? new ListCardAudioClassifyBook(cardId) : new ListCardClassifyBook(cardId, free);
        card.setEventListener(getEventListener());
        card.fillData(json);
        cardList.add(card);
        cardMap.put(card.getCardId(), card);
    }
}
