package com.qq.reader.module.bookstore.search;

import android.content.Context;

import com.qq.reader.view.pullupdownlist.XListViewFooter;

/**
 * The footer of the search result list (the paging list's own footer).
 */
public class SearchXListFooter extends XListViewFooter {

    public SearchXListFooter(Context context) {
        super(context);
    }
}
