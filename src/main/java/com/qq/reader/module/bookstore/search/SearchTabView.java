package com.qq.reader.module.bookstore.search;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The filter bar of flavors without a bar in the page layout: the same bar, put at the top of the
 * result list as its header.
 */
public class SearchTabView extends OppoSearchTabView {

    public SearchTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static SearchTabView create(Activity activity, ListView list) {
        SearchTabView view = new SearchTabView(activity, null);
        list.addHeaderView(view);
        return view;
    }
}
