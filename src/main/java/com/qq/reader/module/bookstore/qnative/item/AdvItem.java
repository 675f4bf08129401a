package com.qq.reader.module.bookstore.qnative.item;

import android.app.Activity;

import org.json.JSONObject;

import app.ad.route.UrlRouter;
import card.CardEventListener;

/**
 * One operating ad of an ad card: its id, text, picture and the link it opens.
 */
public class AdvItem extends BaseItem {

    private long id;
    private String aid = "";
    private String title = "";
    private String imageUrl = "";
    private String url = "";

    @Override
    public void parseData(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        aid = json.optString("aid", String.valueOf(id));
        title = json.optString("title");
        imageUrl = json.optString("imageUrl");
        url = json.optString("url");
    }

    /**
     * Opens the ad's link in the screen the card is shown in.
     */
    public void performAction(CardEventListener listener) {
        Activity activity = listener == null ? null : listener.getFromActivity();
        if (activity != null && url.length() > 0) {
            UrlRouter.open(activity, url);
        }
    }

    public long getId() {
        return id;
    }

    public String getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
