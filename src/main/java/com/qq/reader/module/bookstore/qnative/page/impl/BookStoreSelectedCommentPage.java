package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * The selected comments of a topic: the list's cards, and the topic they answer (its id, title,
 * description and the book it is about), which the screen shares.
 */
public class BookStoreSelectedCommentPage extends NativeListPage {
    public String topicId = "";
    public long bookId;
    public String topicTitle = "";
    public String topicDesc = "";

    public BookStoreSelectedCommentPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public void parseData(JSONObject json) {
        super.parseData(json);
        JSONObject topic = json != null ? json.optJSONObject("topic") : null;
        if (topic != null) {
            topicId = topic.optString("tid", topicId);
            bookId = topic.optLong("bid", bookId);
            topicTitle = topic.optString("title", topicTitle);
            topicDesc = topic.optString("desc", topicDesc);
        }
    }
}
