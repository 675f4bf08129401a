package com.qq.reader.module.discovery.data;

import java.io.Serializable;

/**
 * The author of a vote PK comment: avatar, nickname, id, and the side they voted for (its tag
 * text and colour, "#FF0000" or "#0000FF" for the two sides).
 */
public class TopVotePkCommentUserData implements Serializable {

    private String icon;
    private String nickname;
    private long uid;
    private String userVoteTag;
    private String voteTagColor;

    public String getIcon() {
        return icon;
    }

    public String getNickname() {
        return nickname;
    }

    public long getUid() {
        return uid;
    }

    public String getUserVoteTag() {
        return userVoteTag;
    }

    public String getVoteTagColor() {
        return voteTagColor;
    }
}
