/*
 * Keeps one "qurl" from a JSON object or JSON text, and on execute routes it from the listener's
 * activity.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.ad.route.UrlRouter;
import card.CardEventListener;

/**
 * A native item given as JSON: its "qurl" opens from the card's page.
 */
public class NativeJsonItem extends BaseItem {
    private String qurl;

    @Override
    public void parseData(JSONObject json) {
        // With null as fallback, a missing key leaves qurl null rather than empty.
        qurl = json == null ? null : json.optString("qurl", null);
    }

    public void parseData(String json) {
        try {
            parseData(new JSONObject(json));
        } catch (JSONException e) {
            // Unparseable text clears any earlier qurl, so execute then does nothing.
            qurl = null;
        }
    }

    public void execute(CardEventListener listener) {
        if (listener != null && !TextUtils.isEmpty(qurl)) {
            UrlRouter.route(listener.getFromActivity(), qurl);
        }
    }
}
