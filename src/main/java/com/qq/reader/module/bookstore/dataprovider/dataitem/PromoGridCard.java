package com.qq.reader.module.bookstore.dataprovider.dataitem;

/**
 * A promotion grid of six books.
 */
public class PromoGridCard extends ElementListCard {

    public PromoGridCard() {
        super(6);
    }
}
