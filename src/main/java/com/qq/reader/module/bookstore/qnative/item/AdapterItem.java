package com.qq.reader.module.bookstore.qnative.item;

import android.os.Bundle;
import android.view.View;

import org.json.JSONObject;

import card.CardEventListener;
import url.UrlBuilder;

/**
 * An entry shown as one row of a card's list adapter: it binds its own row and handles its
 * click.
 */
public abstract class AdapterItem extends BaseItem {

    /** Where the entry comes from ("origin" of its json), for statistics. */
    public String origin;
    /** The page the entry opens when clicked. */
    public UrlBuilder backButton;

    /**
     * Binds the row at position; origin names the list the row belongs to, for statistics.
     */
    public abstract void bindView(View view, int position, String origin);

    public void onItemClick(CardEventListener listener) {
        if (backButton != null) {
            backButton.execute(listener);
        }
    }

    public String getOrigin() {
        return origin;
    }

    /**
     * Copies the statistics fields of the entry ("alg", "itemid", "origin") into the bundle its
     * page opens with.
     */
    public void setStatisic(JSONObject json, Bundle bundle) {
        if (json == null || bundle == null) {
            return;
        }
        bundle.putString("alg", json.optString("alg"));
        bundle.putString("itemid", json.optString("itemid"));
        bundle.putString("origin", json.optString("origin"));
    }
}
