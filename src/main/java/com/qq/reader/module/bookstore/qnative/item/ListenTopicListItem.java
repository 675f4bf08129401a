/*
 * Turns one listen topic's JSON into strings in parseData, writes them into a row in bindView, and
 * opens its link on click. Each field falls back to a second key, so answers that name fields
 * differently still fill the row.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ImageLoader2;

import org.json.JSONObject;

import app.ad.route.UrlRouter;
import card.CardEventListener;

/**
 * A listen topic (a list of audio books) of the listen topics card ("adList"): its cover, title
 * and intro; opening it follows its url.
 */
public class ListenTopicListItem extends AdapterItem {

    private String title = "";
    private String intro = "";
    private String coverUrl = "";
    private String url = "";

    @Override
    public void parseData(JSONObject json) {
        title = json.optString("title");
        // For example, {"desc":"x"} without "intro" gives intro "x"; both missing gives an empty
        // string.
        intro = json.optString("intro", json.optString("desc"));
        coverUrl = json.optString("img", json.optString("cover"));
        // "qurl" is preferred over "url", so an item carrying both opens its qurl.
        url = json.optString("qurl", json.optString("url"));
    }

    /** The row: cover, title and intro (the book list row layout). */
    @Override
    public void bindView(View view, int position, String origin) {
        ImageView cover = view.findViewById(R.id.bookstore_book_img);
        // Each view is looked up and skipped when the layout lacks it, so the item binds into
        // layouts missing any of the three.
        if (cover != null) {
            ImageLoader2.loadImage(view.getContext(), coverUrl, cover);
        }
        TextView titleView = view.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(title);
        }
        TextView introView = view.findViewById(R.id.guide_text);
        if (introView != null) {
            introView.setText(intro);
        }
    }

    @Override
    public void onItemClick(CardEventListener listener) {
        Activity activity = listener == null ? null : listener.getFromActivity();
        // Without a listener, its activity or a url the click does nothing, so an item lacking
        // both link keys is inert.
        if (activity != null && !TextUtils.isEmpty(url)) {
            UrlRouter.open(activity, url);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
