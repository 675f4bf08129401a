package com.qq.reader.module.bookstore.search;

import com.qq.reader.search.R;

/**
 * One row of the search box's drop-down: a typed word, a server suggestion, a local book or a
 * history entry. mType says what a click does (0 the typed text, 5/6 a book by name, 13/15 a
 * local book or audiobook whose Mark is mTag, 14 a folder of more local books in mTag, 16 clear
 * the history, others open the row's qurl); mTag carries the row's object.
 */
public abstract class AbsSearchWords {
    public int mType;
    public Object mTag;
    public String id;
    public String keyWord;
    public String qurl;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getQurl() {
        return qurl;
    }

    public void setQurl(String qurl) {
        this.qurl = qurl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return mType;
    }

    /**
     * The row's icon and its second picture (0: none): history rows show the clock, the others
     * the magnifier.
     */
    public int[] getIconResIds() {
        return new int[]{R.drawable.search_word_icon, 0};
    }
}
