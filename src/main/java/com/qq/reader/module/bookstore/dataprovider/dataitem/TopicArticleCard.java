/*
 * Shows one element of its column, with title, author and cover, as a list row.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

/**
 * A topic article card
 */
public class TopicArticleCard extends ElementListCard {

    public TopicArticleCard() {
        super(1);
    }

    public TopicArticleCard(boolean audio) {
        super(1);
    }
}
