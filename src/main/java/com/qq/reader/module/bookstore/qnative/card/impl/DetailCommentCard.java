package com.qq.reader.module.bookstore.qnative.card.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.model.BookCommentItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import json.JsonParser;
import url.UrlBuilder;

/**
 * A book detail's comments entry: the first of the book's comments ("comments"); the entry (r4)
 * opens the book's comment area.
 */
public abstract class DetailCommentCard extends BaseCard {

    /** Whether the card is shown on the reader's own detail (set by that card). */
    public boolean mIsReader;
    private List<BookCommentItem> comments;

    public DetailCommentCard(String type) {
        super(type);
    }

    @Override
    public boolean parseData(JSONObject json) throws Exception {
        JSONArray array = json.optJSONArray("comments");
        if (array == null) {
            return false;
        }
        comments = JsonParser.fromJson(array.toString(), new TypeToken<List<BookCommentItem>>() {
        }.getType());
        return comments != null;
    }

    @Override
    public void attachView() {
        View root = getRootView();
        BookCommentItem first = comments == null || comments.isEmpty() ? null : comments.get(0);
        ((TextView) root.findViewById(R.id.detail_comment_first)).setText(first == null ? "" : first.getContent());
        root.findViewById(R.id.r4).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putLong("URL_BUILD_PERE_BOOK_ID", mFromBid);
            bundle.putString("KEY_JUMP_PAGENAME", "bookclubmain");
            new UrlBuilder(bundle).execute(getEvnetListener());
            reportClick(v, first);
        });
    }

    /** The comment area was opened from the card (comment: the one shown, or null). */
    public void reportClick(View view, BookCommentItem comment) {
        statClick("comment", String.valueOf(mFromBid));
    }
}
