package com.qq.reader.module.feed.data.impl;

import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.feed.model.FeedItem;

/**
 * A view that shows one feed item inside a feed card.
 */
public interface FeedCardBinder {

    /**
     * Shows the item; the view keeps its content for an item it cannot show.
     */
    void refreshUI(FeedItem feedItem);

    /**
     * Reports the exposure of what the view shows, as a part of the card.
     */
    void expose(BaseCard baseCard);
}
