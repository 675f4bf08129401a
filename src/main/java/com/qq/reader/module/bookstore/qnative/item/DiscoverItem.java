package com.qq.reader.module.bookstore.qnative.item;

import org.json.JSONObject;

/**
 * An entry of the discovery card's grid: what it opens ("cmd": rank, area, author, tag, web page,
 * ...), for which id ("actionId") or link ("url"), and its place in the grid.
 */
public class DiscoverItem extends BaseItem {
    private String cmd = "";
    private String actionId = "";
    private String url = "";
    private int row;
    private int column;

    @Override
    public void parseData(JSONObject json) {
        if (json == null) {
            return;
        }
        cmd = json.optString("cmd");
        actionId = json.optString("actionId");
        url = json.optString("url");
    }

    public String getCmd() {
        return cmd;
    }

    public String getActionId() {
        return actionId;
    }

    public String getUrl() {
        return url;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setColumn(int column) {
        this.column = column;
    }
}
