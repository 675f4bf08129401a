/*
 * Contract for a search screen: its current text, input widget and hint.
 */
package com.qq.reader.activity;

import com.qq.reader.module.bookstore.search.DropDownEditText;

public interface SearchInputHost {

    public String getSearchText();

    public DropDownEditText getSearchInput();

    public String getSearchHint();

}
