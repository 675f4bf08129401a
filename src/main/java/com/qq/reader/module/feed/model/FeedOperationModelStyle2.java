package com.qq.reader.module.feed.model;

import java.util.ArrayList;

/**
 * A leaderboard of the feed (type 2): its rank id, title, subtitle and the ids of its first books.
 */
public class FeedOperationModelStyle2 extends FeedItem {
    private long rankId;
    private String title;
    private String subTitle;
    private final ArrayList<String> coverIds = new ArrayList<>();

    public long getRankId() {
        return rankId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public ArrayList<String> getCoverIds() {
        return coverIds;
    }
}
