package com.qq.reader.module.bookstore.qnative.card.impl;

import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.item.BookIntroItem;

import org.json.JSONObject;

/**
 * A card of the book on the detail page: it keeps the book's json (getBookInfo, for the page's
 * book info) and reads it into one BookIntroItem, the first item; subclasses show it.
 */
public abstract class DetailBookInfoCard extends BaseCard {

    private JSONObject bookInfo;

    public DetailBookInfoCard(String type) {
        super(type);
    }

    @Override
    public boolean parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            return false;
        }
        bookInfo = jsonObject;
        BookIntroItem item = new BookIntroItem();
        item.parseData(jsonObject);
        getItemList().clear();
        addItem(item);
        return true;
    }

    public JSONObject getBookInfo() {
        return bookInfo;
    }
}
