package com.qq.reader.module.bookstore.search;

/**
 * Events of the search results' filter bar. selectedData / filterData are the search's filter
 * json ({"actionTag":..,"actionId":..}).
 */
public interface SearchTabEventListener {

    /** A sort label was picked. */
    void onSelectionChanged(String selectedData);

    void onCountChanged(int oldCount, int curCount);

    /** The popup's filter was confirmed. */
    default void onFilterChanged(String filterData) {
    }

    /** The bar's title was clicked; popupState 0: no popup, 1: opened, 2: closed. */
    default void onTabClick(int tabIndex, int popupState) {
    }
}
