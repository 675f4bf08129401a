package com.qq.reader.module.bookstore.qnative.item;

/**
 * A book of a category's hot-books list: shown and opened as a recommended-book row.
 */
public class CategoryHotBookListItem extends SimilarBookItem {
}
