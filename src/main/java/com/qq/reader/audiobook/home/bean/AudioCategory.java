package com.qq.reader.audiobook.home.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

/**
 * One audio category: its name, how many books it holds, the book whose cover stands for it, and
 * the id that opens its book list.
 */
public class AudioCategory extends BaseGsonBean {
    private String categoryName;
    private int bookCount;
    private long bid;
    private int actionId;

    public String getCategoryName() {
        return categoryName;
    }

    public int getBookCount() {
        return bookCount;
    }

    public long getBid() {
        return bid;
    }

    public int getActionId() {
        return actionId;
    }
}
