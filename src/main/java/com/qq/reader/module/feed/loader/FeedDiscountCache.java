package com.qq.reader.module.feed.loader;

import org.json.JSONObject;

/**
 * The book discounts the feed knows, by book id (percent of the price, e.g. 80); feed cards show a
 * discount tag for a book found here.
 */
public class FeedDiscountCache {

    private static final JSONObject discounts = new JSONObject();

    public static JSONObject getDiscounts() {
        return discounts;
    }
}
