package com.qq.reader.module.feed.model;

/**
 * The exclusive recommendation for a new reader (type 3): a title and a subtitle.
 */
public class NewUserItem extends FeedItem {
    private String title;
    private String subtitle;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
