package com.qq.reader.module.bookstore.search;

/**
 * A filter-bar listener for result pages: a new sort or filter searches again with the filter
 * (onFilterSelected), which is also kept (getFilterParams); title clicks come to onTitleClicked.
 */
public class SearchTabEventAdapter implements SearchTabEventListener {
    public String filterParams;

    @Override
    public void onSelectionChanged(String selectedData) {
        onFilterChanged(selectedData);
    }

    @Override
    public void onCountChanged(int oldCount, int curCount) {
    }

    @Override
    public void onFilterChanged(String filterData) {
        filterParams = filterData;
        onFilterSelected(filterData);
    }

    @Override
    public void onTabClick(int tabIndex, int popupState) {
        onTitleClicked(tabIndex, popupState);
    }

    public void onTitleClicked(int type, int popupState) {
    }

    /** Search again with this filter json. */
    public void onFilterSelected(String filterData) {
    }

    public String getFilterParams() {
        return filterParams;
    }

    public void setFilterParams(String filterParams) {
        this.filterParams = filterParams;
    }
}
