package com.qq.reader.module.bookstore.dataprovider.dataitem;

/**
 * Three books of a new-user column.
 */
public class FileSizeFormatter extends ElementListCard {

    public FileSizeFormatter() {
        super(3);
    }
}
