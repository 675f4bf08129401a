/*
 * Reads a rank's id, title, intro and sex as strings, writes title and intro into a row's views,
 * and on click opens that rank's list. The click passes the same parsed strings to
 * ReaderJumpUtil.jumpToRankList. A missing key reaches it as an empty string.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.bookstore.R;

import org.json.JSONObject;

import app.ad.route.ReaderJumpUtil;
import card.CardEventListener;

/**
 * A rank a book is listed in: its title and intro, in its group ("rank_id", "rank_title" added by
 * the card); opening it shows the rank.
 */
public class RankInventoryItem extends AdapterItem {

    private String id = "";
    private String title = "";
    private String intro = "";
    private String sex = "";

    @Override
    public void parseData(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title");
        // "desc" stands in when "intro" is absent.
        intro = json.optString("intro", json.optString("desc"));
        sex = json.optString("sex");
    }

    @Override
    public void bindView(View view, int position, String origin) {
        // A view the layout lacks is skipped, leaving the other one filled.
        TextView titleView = view.findViewById(R.id.xi);
        if (titleView != null) {
            titleView.setText(title);
        }
        TextView introView = view.findViewById(R.id.ui);
        if (introView != null) {
            introView.setText(intro);
        }
    }

    @Override
    public void onItemClick(CardEventListener listener) {
        Activity activity = listener == null ? null : listener.getFromActivity();
        // Without a listener or its activity the click does nothing; the jump gets title, id and
        // sex as parsed, with null as the last argument.
        if (activity != null) {
            ReaderJumpUtil.jumpToRankList(activity, title, id, sex, null);
        }
    }
}
