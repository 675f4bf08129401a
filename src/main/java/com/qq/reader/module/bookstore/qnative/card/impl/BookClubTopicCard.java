package com.qq.reader.module.bookstore.qnative.card.impl;

import com.qq.reader.module.bookstore.qnative.card.BaseCard;

/**
 * A card of a book club topic page (a topic's comments and votes); the number is how many of its
 * items it shows at once.
 */
public abstract class BookClubTopicCard extends BaseCard {

    public BookClubTopicCard(String type, int display) {
        super(type);
        mDispaly = display;
    }
}
