package com.qq.reader.module.bookstore.qnative.item;

import org.json.JSONObject;

/**
 * A tab of a tabbed feed card (as the hall of fame's tabs): the title its tab view shows.
 */
public class TabItemData extends BaseItem {

    private String title;

    @Override
    public void parseData(JSONObject json) {
        title = json.optString("title");
    }

    public String getTitle() {
        return title;
    }
}
