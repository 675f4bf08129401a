package com.qq.reader.module.bookstore.dataprovider.dataitem;

/**
 * Four covers of the column in a row; the audio column variant shows the same books.
 */
public class FourCoverBookItem extends ElementListCard {

    public FourCoverBookItem() {
        super(4);
    }

    public FourCoverBookItem(boolean audio) {
        super(4);
    }
}
