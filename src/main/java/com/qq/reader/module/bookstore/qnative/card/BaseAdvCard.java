package com.qq.reader.module.bookstore.qnative.card;

import com.qq.reader.module.bookstore.qnative.item.AdvItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A card of operating ads on a store page: each entry of its "data" is an ad (AdvItem) that the
 * card shows as text, a picture or a banner, and opens when tapped.
 */
public abstract class BaseAdvCard extends BaseCard {

    /** The mark of the card's title ("iconIndex"; 0 none). */
    public int mIconIndex;

    public BaseAdvCard(String type) {
        super(type);
    }

    /**
     * Reads the ads of the card; false when it has none.
     */
    @Override
    public boolean parseData(JSONObject json) throws Exception {
        mIconIndex = json.optInt("iconIndex");
        JSONArray ads = json.optJSONArray("data");
        if (ads == null) {
            return false;
        }
        for (int i = 0; i < ads.length(); i++) {
            AdvItem item = new AdvItem();
            item.parseData(ads.getJSONObject(i));
            addItem(item);
        }
        return !getItemList().isEmpty();
    }
}
