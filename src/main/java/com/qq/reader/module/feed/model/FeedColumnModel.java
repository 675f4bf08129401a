package com.qq.reader.module.feed.model;

import java.util.ArrayList;

/**
 * A column of the feed (type 1): its subtitle and the ids of the books whose covers it shows.
 */
public class FeedColumnModel extends FeedItem {
    private String subTitle;
    private final ArrayList<String> coverIds = new ArrayList<>();

    public String getSubTitle() {
        return subTitle;
    }

    public ArrayList<String> getCoverIds() {
        return coverIds;
    }
}
