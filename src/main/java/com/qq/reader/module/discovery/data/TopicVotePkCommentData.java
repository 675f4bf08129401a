package com.qq.reader.module.discovery.data;

import java.io.Serializable;

/**
 * A comment under a vote PK topic, as the server sends it: its place in the list, the book and
 * reply ids, the text (and whom it replies to), its time, the agree/disagree counts with the
 * reader's own choice (agreestatus 0 agreed, 1 disagreed, other values none), and its author.
 */
public class TopicVotePkCommentData implements Serializable {

    private int index;
    private long bid;
    private String replyid;
    private String content;
    private long replyuid;
    private String replynickname;
    private String shortTime;
    private int agree;
    private int disagree;
    private int agreestatus = -1;
    private TopVotePkCommentUserData user;

    public int getIndex() {
        return index;
    }

    public long getBid() {
        return bid;
    }

    public String getReplyid() {
        return replyid;
    }

    public String getContent() {
        return content;
    }

    public long getReplyuid() {
        return replyuid;
    }

    public String getReplynickname() {
        return replynickname;
    }

    public String getShortTime() {
        return shortTime;
    }

    public int getAgree() {
        return agree;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }

    public int getDisagree() {
        return disagree;
    }

    public void setDisagree(int disagree) {
        this.disagree = disagree;
    }

    public int getAgreestatus() {
        return agreestatus;
    }

    public void setAgreestatus(int agreestatus) {
        this.agreestatus = agreestatus;
    }

    public TopVotePkCommentUserData getUser() {
        return user;
    }
}
