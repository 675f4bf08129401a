/*
 * Holds the decoded answer: a status code and a data wrapper around the comment list. Callers read
 * getCode, then getData().getList(), and either of these may be null.
 */
package com.qq.reader.module.bookstore.qnative.model;

import java.util.List;

/**
 * The answer of QueryHotBookTask: {"code":0,"data":{"list":[BookCommentItem...]}}; code 0 is
 * success.
 */
public class BookCommentResp {

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<BookCommentItem> list;

        public List<BookCommentItem> getList() {
            return list;
        }
    }
}
