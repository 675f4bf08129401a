package com.qq.reader.module.bookstore.qnative.card;

/**
 * A card that shows only its layout (an empty list's note): it has no data to wait for.
 */
public abstract class BaseEmptyCard extends BaseCard {

    public BaseEmptyCard(String type) {
        super(type);
    }

    @Override
    public boolean isDataReady() {
        return true;
    }
}
