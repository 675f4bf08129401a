package com.qq.reader.entity.bookstore.dataprovider.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

/**
 * The "more" link of a column: its text, the url it opens and how that url is opened.
 * rankInfo is not sent by the server; rank cards set it so the link opens the rank page.
 */
public class DataItemMore extends BaseGsonBean {

    private String text;
    private String url;
    private String linkType;
    private boolean rankInfo;

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getLinkType() {
        return linkType;
    }

    public boolean isRankInfo() {
        return rankInfo;
    }

    public void setRankInfo(boolean rankInfo) {
        this.rankInfo = rankInfo;
    }
}
