/*
 * Reads one club reply from its JSON in parseData and hands back the id, author name and text
 * through plain getters.
 */
package com.qq.reader.module.bookstore.qnative.item;

import org.json.JSONObject;

/**
 * A reply in a book club topic: its id, who wrote it and what.
 */
public class ClubReplyItem extends BaseItem {
    private int replyId;
    private String nickName = "";
    private String content = "";

    @Override
    public void parseData(JSONObject json) {
        // The lowercase "replyid" wins; "replyId" counts only when it is absent, and both missing
        // gives 0.
        replyId = json.optInt("replyid", json.optInt("replyId"));
        JSONObject user = json.optJSONObject("user");
        // A "user" object with no "nickname" in it gives an empty name rather than the top-level
        // one.
        nickName = user != null ? user.optString("nickname") : json.optString("nickname");
        content = json.optString("content");
    }

    public int getReplyId() {
        return replyId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }
}
