package com.qq.reader.module.bookstore.qnative.card.impl;

import com.qq.reader.module.bookstore.qnative.card.BaseCard;

/**
 * The detail page's chapter (catalogue) card; MergeNetWorkUtil puts a detail page's ads right
 * after it.
 */
public abstract class DetailChapterCard extends BaseCard {

    public DetailChapterCard(String type) {
        super(type);
    }
}
