/*
 * Holds one audio category read from json and binds it to the card's layout. attachView fills in
 * the name, the count and a cover, and a tap opens the category's list through ReaderJumpUtil
 * using the parsed actionId.
 */
package com.qq.reader.module.bookstore.qnative.card.impl.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;

import org.json.JSONObject;

import app.ad.route.ReaderJumpUtil;

/**
 * An audio category on the category page: its name, how many audiobooks it holds and the cover of
 * one of them; a click opens its audiobook list ("audioCat").
 */
public class AudioCategoryCard extends BaseCard {
    public String categoryName;
    public int bookCount;
    public long bid;
    public long actionId;

    public AudioCategoryCard(String type) {
        super(type);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.g;
    }

    @Override
    public boolean parseData(JSONObject json) throws Exception {
        categoryName = json.optString("categoryName");
        bookCount = json.optInt("bookCount");
        bid = json.optLong("bid");
        actionId = json.optLong("actionId");
        // A missing or zero actionId rejects the card; the tap passes actionId as the category to
        // open.
        return actionId != 0;
    }

    @Override
    public void attachView() {
        View root = getRootView();
        // With no root view nothing is bound, not even the click.
        if (root == null) {
            return;
        }
        ((TextView) root.findViewById(R.id.category_name)).setText(categoryName);
        ((TextView) root.findViewById(R.id.category_count)).setText("共" + bookCount + "部");
        // The cover is built from bid and 4; a missing bid reads as 0.
        ImageLoader2.loadImage((ImageView) root.findViewById(R.id.category_cover), CommonUtility.getAudioCoverUrl(bid, 4));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener and its activity are checked when tapped, so a tap made while
                // either is missing does nothing.
                if (getEvnetListener() != null && getEvnetListener().getFromActivity() != null) {
                    ReaderJumpUtil.openCategory(getEvnetListener().getFromActivity(), "audioCat", ",-1,-1,-1,-1,-1",
                            String.valueOf(actionId), categoryName, null);
                }
            }
        });
    }
}
