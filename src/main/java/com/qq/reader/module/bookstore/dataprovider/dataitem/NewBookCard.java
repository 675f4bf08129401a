package com.qq.reader.module.bookstore.dataprovider.dataitem;

/**
 * The newest books of a column.
 */
public class NewBookCard extends ElementListCard {

    public NewBookCard() {
        super(3);
    }
}
