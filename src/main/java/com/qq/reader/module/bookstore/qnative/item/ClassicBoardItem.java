package com.qq.reader.module.bookstore.qnative.item;

import android.os.Bundle;

import org.json.JSONObject;

import card.CardEventListener;

/**
 * One board of the classic ranks: its title, its level letter ("A" to "H", the badge shown),
 * its description with up to three tags ("tags", comma separated; the description when none),
 * and the list it opens (action tag and id).
 */
public class ClassicBoardItem extends BaseItem {

    private long id;
    private String title = "";
    private String actionTag = "";
    private String rankLevel = "";
    private String desc = "";
    private String tags = "";
    private int sex;

    @Override
    public void parseData(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        title = json.optString("title");
        actionTag = json.optString("actionTag");
        rankLevel = json.optString("level");
        desc = json.optString("desc");
        tags = json.optString("tags", desc);
    }

    /** Opens the board's book list. */
    public void onItemClick(CardEventListener listener) {
        if (listener == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ACTIONTAG", actionTag);
        bundle.putString("KEY_ACTIONID", String.valueOf(id));
        bundle.putString("KEY_JUMP_PAGENAME", "classicboard_detail");
        bundle.putString("LOCAL_STORE_IN_TITLE", title);
        bundle.putInt("sex", sex);
        listener.doFunction(bundle);
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getActionTag() {
        return actionTag;
    }

    public String getRankLevel() {
        return rankLevel;
    }

    public String getDesc() {
        return desc;
    }

    public String getTags() {
        return tags;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
