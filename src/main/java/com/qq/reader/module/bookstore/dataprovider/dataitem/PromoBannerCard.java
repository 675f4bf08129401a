/*
 * Shows one book of its column in the shared element list layout.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

/**
 * A promotion banner
 */
public class PromoBannerCard extends ElementListCard {

    public PromoBannerCard() {
        super(1);
    }

    public PromoBannerCard(boolean audio) {
        super(1);
    }
}
