/*
 * Shows one reply of a club topic. parseData reads the whole json into a single ClubReplyItem, the
 * card's only item, and attachView writes that item's nick name and content into the card's
 * layout.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.item.ClubReplyItem;

import org.json.JSONObject;

/**
 * One reply of a book club topic: the writer and the text.
 */
public class BookClubReplyCard extends BaseCard {

    public BookClubReplyCard(String type) {
        super(type);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.book_club_reply_card;
    }

    @Override
    public boolean parseData(JSONObject json) throws Exception {
        // Clearing first keeps exactly one item even when the card is parsed again; attachView
        // depends on this because it reads index 0.
        getItemList().clear();
        ClubReplyItem item = new ClubReplyItem();
        item.parseData(json);
        addItem(item);
        return true;
    }

    @Override
    public void attachView() {
        ClubReplyItem item = (ClubReplyItem) getItemList().get(0);
        ((TextView) getRootView().findViewById(R.id.club_reply_nick)).setText(item.getNickName());
        ((TextView) getRootView().findViewById(R.id.club_reply_content)).setText(item.getContent());
    }
}
