package com.qq.reader.module.feed.model;

import java.util.ArrayList;

/**
 * The exclusive recommendation for a returning reader (type 4): title, summary, the recommended
 * books' ids and when it was updated (milliseconds).
 */
public class OldUserItem extends FeedItem {
    private String title;
    private String summary;
    private final ArrayList<String> bookIds = new ArrayList<>();
    private long updateTime;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public ArrayList<String> getBookIds() {
        return bookIds;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
