/*
 * Parses the same way as TimedTagItem, then always sets tag style 1, whatever the JSON contains.
 */
package com.qq.reader.module.bookstore.qnative.item;

import org.json.JSONObject;

public class FixedTypeTagItem extends TimedTagItem {
    @Override
    public void parseData(JSONObject json) {
        super.parseData(json);
        setTagStyle(1);
    }
}
