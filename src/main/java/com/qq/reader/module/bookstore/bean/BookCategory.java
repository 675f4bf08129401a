package com.qq.reader.module.bookstore.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

/**
 * One book category of a category page: its name, how many books it holds, the book
 * whose cover stands for it, and the action id its book list is opened with.
 */
public class BookCategory extends BaseGsonBean {

    private long actionId;
    private String categoryName;
    private int bookCount;
    private long bid;
    private String qurl;

    public long getActionId() {
        return actionId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getBookCount() {
        return bookCount;
    }

    public long getBid() {
        return bid;
    }

    public String getQurl() {
        return qurl;
    }
}
