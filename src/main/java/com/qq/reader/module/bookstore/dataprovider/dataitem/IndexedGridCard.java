package com.qq.reader.module.bookstore.dataprovider.dataitem;

/**
 * A ranked grid of the column's first books.
 */
public class IndexedGridCard extends IndexedBookCard {

    public IndexedGridCard(int maxBooks) {
        super(maxBooks);
    }
}
