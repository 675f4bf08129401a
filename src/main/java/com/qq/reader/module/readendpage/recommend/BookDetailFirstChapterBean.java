/*
 * Holds one book's raw chapter text and splits it lazily at the first newline into a first line
 * and the remainder, caching each part in its public field the first time its getter succeeds.
 */
package com.qq.reader.module.readendpage.recommend;

public class BookDetailFirstChapterBean {

    public String bid;
    public boolean isOverMaxText = false; // 书籍原文是否超过最大限制
    public String firstLine; // 首行文本
    public String remainingContent; // 首行以外的内容
    public String rawContent;
    public int offset = 0;

    public BookDetailFirstChapterBean() {

    }

    /**
     * Takes the text before the first newline, so "Title\nBody" gives "Title"; with no newline
     * indexOf returns -1, substring throws, and "" is returned without caching, so the split is
     * retried on every call.
     */
    public String getFirstLine() {
        try {
            if (this.firstLine == null && rawContent != null) {
                int n = rawContent.indexOf("\n");
                this.firstLine = rawContent.substring(0, n);
            }
        } catch (Exception e) {
            return "";
        }

        return firstLine;
    }

    /**
     * Keeps the newline itself, so "Title\nBody" gives "\nBody"; a newline at index 0 or no
     * newline at all yields the whole rawContent.
     */
    public String getRemainingContent() {
        if (this.remainingContent == null && rawContent != null) {
            int n = rawContent.indexOf("\n");
            if (n > 0) {
                remainingContent = rawContent.substring(n);
            } else {
                remainingContent = rawContent;
            }
        }

        return remainingContent;
    }


    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setRawContent(String rawContent) {
        this.rawContent = rawContent;
    }

    /**
     * Prints the cached remainingContent, which stays null until getRemainingContent has run.
     */
    @Override
    public String toString() {
        return "BookDetailFirstChapterBean{" +
                "bid='" + bid + '\'' +
                ", isOverMaxText=" + isOverMaxText +
                ", firstChapterContent='" + remainingContent + '\'' +
                ", offset=" + offset +
                '}';
    }
}
