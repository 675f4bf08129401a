package com.qq.reader.module.bookstore.dataprovider.dataitem;

import com.qq.reader.module.bookstore.dataprovider.constant.FeedCardSource;

/**
 * One book of a two-column feed: it takes one column of the staggered grid.
 */
public class DoubleColFeedCard extends ElementListCard {

    public FeedCardSource source = FeedCardSource.RECOMMEND;
    public int feedType;

    public DoubleColFeedCard() {
        super(1);
    }

    public DoubleColFeedCard(FeedCardSource source, int feedType) {
        super(1);
        this.source = source;
        this.feedType = feedType;
    }

    @Override
    public boolean isFullSpan() {
        return false;
    }
}
