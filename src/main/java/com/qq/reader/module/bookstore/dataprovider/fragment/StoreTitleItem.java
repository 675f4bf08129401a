/*
 * Title item parsed from JSON with id and title fields. optString turns missing keys into empty
 * strings rather than null.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import com.qq.reader.module.bookstore.qnative.item.BaseItem;

import org.json.JSONObject;

/**
 * 书城标题Item
 */
public class StoreTitleItem extends BaseItem {

    public String title;
    public String itemId;

    @Override
    public void parseData(JSONObject json) {
        itemId = json.optString("id");
        title = json.optString("title");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
