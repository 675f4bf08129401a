package com.qq.reader.module.bookstore.qnative.item;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A rank of the preferred ranks page: its type ("3" a rank whose books come with it, loaded when
 * they did), and whether it is the one picked.
 */
public class RankItem extends BaseItem {

    private String rankType = "";
    private boolean loaded;
    private boolean selected;

    @Override
    public void parseData(JSONObject json) {
        if (json == null) {
            return;
        }
        rankType = json.optString("type");
        JSONArray books = json.optJSONArray("books");
        loaded = books != null && books.length() > 0;
    }

    public String getRankType() {
        return rankType;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
