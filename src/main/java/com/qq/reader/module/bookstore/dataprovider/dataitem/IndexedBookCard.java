package com.qq.reader.module.bookstore.dataprovider.dataitem;

import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;

/**
 * A ranked list of the column's first books; each line starts with the book's place.
 */
public class IndexedBookCard extends ElementListCard {

    public IndexedBookCard(int maxBooks) {
        super(maxBooks);
    }

    @Override
    public String describe(DataItemElement element, int position) {
        return (position + 1) + " · " + element.getAuthor();
    }
}
