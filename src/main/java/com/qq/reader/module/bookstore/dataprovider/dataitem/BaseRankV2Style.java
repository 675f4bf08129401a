package com.qq.reader.module.bookstore.dataprovider.dataitem;

/**
 * A rank column: the first books of the rank in order. Style 10 of the channel table shows one
 * book fewer than style 11.
 */
public class BaseRankV2Style extends IndexedBookCard {

    public BaseRankV2Style() {
        super(5);
    }

    public BaseRankV2Style(int compact) {
        super(5 - compact);
    }
}
