package com.qq.reader.module.bookstore.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

/**
 * The filter bar of the compact flavor: a sort-only bar (no sort labels row) at the top of the
 * fragment's result list.
 */
public class TitleSearchTabView extends SearchTabView {

    public TitleSearchTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static TitleSearchTabView create(Fragment fragment, ListView list) {
        TitleSearchTabView view = new TitleSearchTabView(fragment.getActivity(), null);
        view.setSupportSortLabel(false);
        list.addHeaderView(view);
        return view;
    }
}
