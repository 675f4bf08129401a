/*
 * Parses one search result from JSON, shows it in the result card layout and routes a tap to the
 * audio or book detail page depending on the audio flag. parseData fills the text fields and the
 * card id. attachView reads those fields (it calls category.isEmpty()), so it must run after a
 * successful parseData.
 */
package com.qq.reader.module.bookstore.search.card;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.search.R;

import org.json.JSONObject;

import app.ad.route.ReaderJumpUtil;

/**
 * One search result: a book or an audiobook of the result list, with the result page it came on
 * (the page indicator reads it). A click opens its detail page.
 */
public class SearchBaseCard extends BaseCard {
    public final int pageNo;
    public final boolean audio;
    public String bid, title, author, intro, category;

    public SearchBaseCard(int pageNo, boolean audio) {
        super("search_result");
        this.pageNo = pageNo;
        this.audio = audio;
    }

    public int getPageNo() {
        return pageNo;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.search_result_card;
    }

    /** {"bid":..,"title":..,"author":..,"intro":..,"category":..} */
    @Override
    public boolean parseData(JSONObject json) {
        bid = json.optString("bid");
        title = json.optString("title");
        author = json.optString("author");
        intro = json.optString("intro");
        category = json.optString("category");
        // The id joins the book id and the page, e.g. bid "123" on page 2 gives "search_123_2", so
        // the same book on two result pages gets two distinct ids.
        mCardId = "search_" + bid + "_" + pageNo;
        // optString yields an empty string for a missing key, so a result without a bid is
        // rejected here.
        return bid.length() > 0;
    }

    @Override
    public void attachView() {
        View root = getRootView();
        ((TextView) root.findViewById(R.id.search_result_title)).setText(title);
        ((TextView) root.findViewById(R.id.search_result_author)).setText(author + (category.isEmpty() ? "" : " · " + category));
        ((TextView) root.findViewById(R.id.search_result_intro)).setText(intro);
        ImageView cover = root.findViewById(R.id.search_result_cover);
        // A bid that is not a number leaves id at 0, and the cover URL is then built for 0.
        long id = 0;
        try {
            id = Long.parseLong(bid);
        } catch (NumberFormatException ignored) {
        }
        ImageLoader2.loadImage(cover.getContext(), CommonUtility.getBookCoverUrl(id), cover);
    }

    /** Opens the book's (or audiobook's) detail page. */
    public void doClickedCard() {
        // Without an event listener or its activity there is nothing to open from, so the tap is
        // ignored.
        Activity activity = getEvnetListener() == null ? null : getEvnetListener().getFromActivity();
        if (activity == null) {
            return;
        }
        if (audio) {
            ReaderJumpUtil.openAudioDetail(activity, bid, "search", null, null);
        } else {
            ReaderJumpUtil.openBookDetail(activity, bid, "search", null, null);
        }
    }
}
