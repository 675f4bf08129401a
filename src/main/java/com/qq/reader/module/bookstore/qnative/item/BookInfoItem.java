package com.qq.reader.module.bookstore.qnative.item;

import org.json.JSONObject;

/**
 * A book of a store card with its price: the price now and the price before a discount or a
 * free period ("price", "originalPrice", as shown).
 */
public class BookInfoItem extends BookItem {

    private String price = "";
    private String originalPrice = "";

    @Override
    public void parseData(JSONObject json) {
        super.parseData(json);
        if (json == null) {
            return;
        }
        price = json.optString("price");
        originalPrice = json.optString("originalPrice", price);
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }
}
