package com.qq.reader.module.feed.model;

/**
 * One item of a feed card: its style type (1 column, 2 leaderboard, 3 new-user and 4 old-user
 * recommendation), the column it comes from and its exposure stat value.
 */
public class FeedItem {
    public int type;
    public String source;
    public String statValue;
}
