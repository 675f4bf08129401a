package com.qq.reader.module.bookstore.dataprovider.dataitem;

/**
 * The head card of a new-user feed
 */
public class FeedHeaderCard extends ElementListCard {

    public FeedHeaderCard() {
        super(1);
    }

    public FeedHeaderCard(boolean audio) {
        super(1);
    }
}
