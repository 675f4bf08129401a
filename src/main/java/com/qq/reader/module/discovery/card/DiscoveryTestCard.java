/*
 * Test card that shows the index and content of a DiscoveryCardData in the card_test layout.
 */
package com.qq.reader.module.discovery.card;

import android.view.View;
import android.widget.TextView;

import com.qq.reader.bookstore.R;

import feed.DiscoveryCardData;

public class DiscoveryTestCard extends DiscoveryBaseCard {
    private DiscoveryCardData mFeedData;

    public DiscoveryTestCard(DiscoveryCardData data) {
        super("DiscoveryTestCard");
        mFeedData = data;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.card_test;
    }

    @Override
    public void attachView() {
        View v = getRootView();

        TextView indexTv = v.findViewById(R.id.index_tv);
        TextView textTv = v.findViewById(R.id.text_tv);
        // With no data, the two text views keep whatever the layout holds.
        if (mFeedData != null) {
            indexTv.setText("index " + mFeedData.feedIndex);
            textTv.setText(mFeedData.content);
        }
    }
}
