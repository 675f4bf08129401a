/*
 * Holds a book's first chapter text and splits it at the first newline into a heading line and the
 * remaining body. Each part is worked out lazily from content on first request and then kept in
 * its own field.
 */
package com.qq.reader.module.bookstore.dataprovider.bean;

public class BookDetailFirstChapterBean {
    public String bookId;
    public String firstChapterContent;
    public boolean overMaxText = false;
    public int offset =0;
    public String content;
    public String firstLine;

    /**
     * Returns the text before the first newline and caches it; with content "Ch 1" plus a newline
     * plus "Body" it yields "Ch 1". If content has no newline, indexOf gives -1, substring throws,
     * and the catch returns an empty string without caching anything. If content is null and
     * nothing is cached, it returns null.
     */
    public String getFirstLine() {
        try {
            if (firstLine == null) {
                if (content != null) {
                    firstLine = content.substring(0, content.indexOf("\n"));
                }
            }
        } catch (Exception e) {
            return "";
        }
        return firstLine;

    }

    /**
     * Returns content from the first newline onward, keeping that newline, or the whole content
     * when there is no newline or the newline is the first character. Null content gives null. The
     * result is stored once, so a later setContent leaves it unchanged.
     */
    public String getFirstChapterContent() {
        if (firstChapterContent == null) {
            if (content != null) {
                int firstLineEnd = content.indexOf("\n");
                if (firstLineEnd > 0) {
                    firstChapterContent = content.substring(firstLineEnd);
                } else {
                    firstChapterContent = content;
                }
            }

        }
        return firstChapterContent;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "BookDetailFirstChapterBean{" +
                "bid='" + bookId + '\'' +
                ", isOverMaxText=" + overMaxText +
                ", firstChapterContent='" + firstChapterContent + '\'' +
                ", offset=" + offset +
                '}';
    }
}
