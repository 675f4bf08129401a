package com.qq.reader.module.bookstore.search;

import com.qq.reader.search.R;

/**
 * A searched word kept in the search history (searchhistory.db), newest first.
 */
public class SearchHistory extends AbsSearchWords {
    public long time;

    public SearchHistory(long time, String keyWord, int type) {
        this.time = time;
        this.keyWord = keyWord;
        this.mType = type;
    }

    @Override
    public int[] getIconResIds() {
        return new int[]{R.drawable.search_history_icon, 0};
    }
}
