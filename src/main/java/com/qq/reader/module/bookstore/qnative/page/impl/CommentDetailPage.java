package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.impl.BookClubReplyCard;
import com.qq.reader.module.bookstore.qnative.card.impl.ReplyEmptyCard;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragmentOfTopicVote;

import org.json.JSONArray;
import org.json.JSONObject;

import url.UrlBuilder;

/**
 * A comment with its replies ("bookclubreply"; the comment's id as KEY_ACTIONID, its book and
 * CTYPE): the comment as the comment area shows it, then a card for each reply of the answer's
 * "replylist", or the empty reply card, in the reply list the topic page uses.
 */
public class CommentDetailPage extends CommentBasePage {

    public CommentDetailPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildRequestUrl(Bundle bundle) {
        return new UrlBuilder(bundle).buildUrl("nativepage/comment/detail?ctype=" + bundle.getInt("CTYPE"));
    }

    @Override
    public void parseData(JSONObject json) {
        super.parseData(json);
        JSONArray replies = json == null ? null : json.optJSONArray("replylist");
        for (int i = 0; replies != null && i < replies.length(); i++) {
            BaseCard card = new BookClubReplyCard("reply_" + i);
            try {
                card.parseData(replies.optJSONObject(i));
            } catch (Exception e) {
                continue;
            }
            add(card);
        }
        if (replies == null || replies.length() == 0) {
            add(new ReplyEmptyCard("bookclubreply"));
        }
    }

    private void add(BaseCard card) {
        card.setEventListener(getEventListener());
        cardList.add(card);
        cardMap.put(card.getCardId(), card);
    }

    @Override
    public Class getFragmentClass() {
        return NativePageFragmentOfTopicVote.class;
    }
}
