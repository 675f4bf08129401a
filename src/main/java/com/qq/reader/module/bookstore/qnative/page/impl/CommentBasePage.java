package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.module.discovery.card.DiscoveryBaseCard;

import discovery.DiscoveryCardBuilder;
import feed.DiscoveryCardData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of a book's comments (index, hot, latest), listed and paged like any list page; the
 * comment type travels in the bundle as "CTYPE". Each comment of the answer's "commentlist" is
 * shown by the card the discovery feed builds for a comment.
 */
public class CommentBasePage extends NativeListPage {

    public CommentBasePage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public void parseData(JSONObject json) {
        super.parseData(json);
        JSONArray comments = json == null ? null : json.optJSONArray("commentlist");
        if (comments == null) {
            return;
        }
        List<DiscoveryCardData> data = new ArrayList<>();
        for (int i = 0; i < comments.length(); i++) {
            DiscoveryCardData entry = new DiscoveryCardData();
            entry.feedIndex = i;
            entry.content = comments.optString(i);
            data.add(entry);
        }
        List<DiscoveryBaseCard> cards = DiscoveryCardBuilder.buildCards(data, false, null);
        if (cards == null) {
            return;
        }
        for (DiscoveryBaseCard card : cards) {
            card.setEventListener(getEventListener());
            cardList.add(card);
            cardMap.put(card.getCardId(), card);
        }
    }
}
