package com.qq.reader.module.bookstore.dataprovider.dataitem;

/**
 * Two promoted books side by side.
 */
public class PromoPairCard extends ElementListCard {

    public PromoPairCard() {
        super(2);
    }
}
