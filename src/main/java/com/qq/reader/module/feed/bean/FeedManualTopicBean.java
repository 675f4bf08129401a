package com.qq.reader.module.feed.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

/**
 * A topic of the feed (FeedManualTopicCard): its id, title, intro, icon and the link it opens.
 */
public class FeedManualTopicBean extends BaseGsonBean {

    private String topicId;
    private String title;
    private String intro;
    private String icon;
    private String qurl;

    public String getTopicId() {
        return topicId;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getIcon() {
        return icon;
    }

    public String getQurl() {
        return qurl;
    }
}
