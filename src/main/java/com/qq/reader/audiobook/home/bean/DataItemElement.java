package com.qq.reader.audiobook.home.bean;

/**
 * One entry of an audio home module: a book, a tab or a banner, with the link it opens.
 */
public class DataItemElement {
    private String bid;
    private String title;
    private String intro;
    private String icon;
    private String qurl;
    private String action;

    public String getBid() {
        return bid;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIcon() {
        return icon;
    }

    public String getQurl() {
        return qurl;
    }

    public String getAction() {
        return action;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setQurl(String qurl) {
        this.qurl = qurl;
    }
}
