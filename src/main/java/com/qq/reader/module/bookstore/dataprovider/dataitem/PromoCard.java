/*
 * A one-book element list card; either constructor gives the same card.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

/**
 * A promotion card
 */
public class PromoCard extends ElementListCard {

    public PromoCard() {
        super(1);
    }

    public PromoCard(boolean audio) {
        super(1);
    }
}
