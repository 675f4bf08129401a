/*
 * Lists up to four books of its column; either constructor gives the same card.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

/**
 * A promotion list
 */
public class PromoListCard extends ElementListCard {

    public PromoListCard() {
        super(4);
    }

    public PromoListCard(boolean audio) {
        super(4);
    }
}
