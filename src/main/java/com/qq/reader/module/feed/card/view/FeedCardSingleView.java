package com.qq.reader.module.feed.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;

import org.json.JSONObject;

/**
 * One book of a column: cover, title, author (with an optional tag after it) and intro, from the
 * book's JSON as the column's "bookList" gives it.
 */
public class FeedCardSingleView extends RelativeLayout {
    private final ImageView coverView;
    private final TextView titleView;
    private final TextView authorView;
    private final TextView introView;

    public FeedCardSingleView(Context context) {
        super(context);
        inflate(context, R.layout.feed_card_single_view, this);
        coverView = findViewById(R.id.cover_iv);
        titleView = findViewById(R.id.title);
        authorView = findViewById(R.id.author);
        introView = findViewById(R.id.intro);
    }

    /**
     * A non-empty tag is shown after the author.
     */
    public void bindData(JSONObject book, String tag) {
        long bid = book.optLong("bid", book.optLong("bookId"));
        ImageLoader2.loadImage(getContext(), CommonUtility.getCoverUrlByBid(bid), coverView, ImageLoader2.getDefaultOptions());
        titleView.setText(book.optString("title"));
        String author = book.optString("author");
        authorView.setText(TextUtils.isEmpty(tag) ? author : author + " · " + tag);
        String intro = book.optString("intro");
        introView.setText(intro);
        introView.setVisibility(TextUtils.isEmpty(intro) ? View.GONE : View.VISIBLE);
    }
}
