package com.qq.reader.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qq.reader.module.bookstore.search.DropDownEditText;
import com.qq.reader.search.R;

/**
 * The search bar put in the title bar on channels with their own top bar: back, the search box
 * and its clear button, with a divider under it.
 */
public class SearchTopView extends LinearLayout {
    private final DropDownEditText searchBar;
    private final View clearBtn;
    /** The bar's back arrow. */
    public final ImageView backButton;
    private final View divider;
    private int viewMode;

    public SearchTopView(Context context) {
        this(context, null);
    }

    public SearchTopView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.search_top_view, this, true);
        searchBar = findViewById(R.id.search_top_input);
        clearBtn = findViewById(R.id.search_top_clear);
        backButton = findViewById(R.id.search_top_back);
        divider = findViewById(R.id.search_top_divider);
    }

    public void setHasDivider(boolean hasDivider) {
        divider.setVisibility(hasDivider ? VISIBLE : GONE);
    }

    /** 1: the bar is the search page's own input (back button shown); 0: an entry to search. */
    public void setViewMode(int mode) {
        viewMode = mode;
        backButton.setVisibility(mode == 1 ? VISIBLE : GONE);
    }

    public DropDownEditText getSearchBar() {
        return searchBar;
    }

    public View getClearBtn() {
        return clearBtn;
    }

    /** The bar's text view: the search box, whose hint is the suggested word. */
    public android.widget.TextView getSearchViewText() {
        return searchBar;
    }

    /** The suggested word the bar shows as its hint ("" when none). */
    public String getSearchHit() {
        return searchBar.getHint() == null ? "" : searchBar.getHint().toString();
    }

    /** The clear button shows while the box holds text. */
    public void refreshView() {
        clearBtn.setVisibility(TextUtils.isEmpty(searchBar.getText()) ? GONE : VISIBLE);
    }

    /** A search starts: the bar goes back to its mode's look (setViewMode); the text stays. */
    public void resetView() {
        setViewMode(viewMode);
        refreshView();
    }

    public void setBackOnClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
