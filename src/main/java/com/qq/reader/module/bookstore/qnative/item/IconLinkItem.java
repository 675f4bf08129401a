/*
 * Holds one icon link (id, icon, title, url) read from JSON and exposes it through getters. A
 * missing key gives 0 for the id and "" for the strings, because optInt and optString are used.
 */
package com.qq.reader.module.bookstore.qnative.item;

import org.json.JSONObject;

public class IconLinkItem extends BaseItem {
    public int id;
    public String icon;
    public String title;
    public String url;

    @Override
    public void parseData(JSONObject json) {
        id = json.optInt("id");
        icon = json.optString("icon");
        title = json.optString("title");
        url = json.optString("url");
    }

    public int getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
