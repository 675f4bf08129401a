package com.qq.reader.module.bookstore.qnative.card;

/**
 * A card of the book detail page that hears the page's events (not the hosting screen's
 * card.CardEventListener, which the cards talk to): a pay made on the page went through.
 */
public interface CardEventListener {

    /** payType: what was paid. A card with nothing that depends on the purchase keeps as it is. */
    default void onPaySuccess(int payType) {
    }
}
