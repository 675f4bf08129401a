package com.qq.reader.module.bookstore.qnative.model;

/**
 * One comment of a book's hot comments (BookCommentResp): who wrote it, its text and the stars
 * given (0 to 5, halves allowed).
 */
public class BookCommentItem {

    private User user;
    private String content;
    private float star;

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public float getStar() {
        return star;
    }

    public static class User {
        public String avatar;
    }
}
