/*
 * Carries one topic vote/PK as a flat record: its status, begin, end and pull times, counters,
 * flags and texts. It also holds an official-info block, a hot comment and a list of options. The
 * outer class and its three nested classes each implement Serializable. Nothing in the code checks
 * or recomputes any value, so counts, percentages and times are exactly what the caller stored.
 * The only default other than Java's null, 0 and false is the option list, which starts out empty.
 */
package com.qq.reader.module.discovery.data;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicVotePKData extends BaseGsonBean implements Serializable{

    /**
     * Status, type and showType are plain ints that default to 0; this class gives them no fixed
     * set of values.
     */
    private int status;
    /**
     * The begin, end and pull times are longs stored as given; nothing enforces beginTime <=
     * endTime.
     */
    private long beginTime;
    private long endTime;
    private TopVotePkOfficeInfoData officeInfo;
    private TopVotePkHotCommentData hotComment;
    /**
     * Stored on its own and never checked against the size of optionList or the sum of the option
     * counts.
     */
    private int count;
    private String voteId;
    /**
     * Defaults to false, so a record where it was never set reads as not voted.
     */
    private boolean voted;
    private int type;
    private int showType;
    private String title;
    private String subject;
    private String intro;
    /**
     * Starts as an empty list, so getOptionList is non-null unless setOptionList(null) is called.
     */
    private ArrayList<TopVotePkOptionData> optionList = new ArrayList<>();
    private long pullTime;

    public long getBeginTime() {
        return beginTime;
    }

    public int getCount() {
        return count;
    }

    public long getEndTime() {
        return endTime;
    }

    public TopVotePkHotCommentData getHotComment() {
        return hotComment;
    }

    public String getIntro() {
        return intro;
    }

    public TopVotePkOfficeInfoData getOfficeInfo() {
        return officeInfo;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in this record.
     */
    public ArrayList<TopVotePkOptionData> getOptionList() {
        return optionList;
    }

    public long getPullTime() {
        return pullTime;
    }


    public int getShowType() {
        return showType;
    }

    public int getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getVoteId() {
        return voteId;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setHotComment(TopVotePkHotCommentData hotComment) {
        this.hotComment = hotComment;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setOfficeInfo(TopVotePkOfficeInfoData officeInfo) {
        this.officeInfo = officeInfo;
    }

    /**
     * Replaces the reference as given; passing null makes later getOptionList calls return null.
     */
    public void setOptionList(ArrayList<TopVotePkOptionData> optionList) {
        this.optionList = optionList;
    }

    public void setPullTime(long pullTime) {
        this.pullTime = pullTime;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    /**
     * The most-commented entry attached to the vote. Note that agree is a String while commentNum
     * is an int.
     */
    public static class TopVotePkHotCommentData implements Serializable{

        private String agree;
        private int commentNum;
        private String commentid;
        /**
         * Its type is declared outside this class.
         */
        private TopVotePkCommentUserData user;
        private String content;
        private String info;

        public String getAgree() {
            return agree;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public String getCommentid() {
            return commentid;
        }

        public String getContent() {
            return content;
        }

        public String getInfo() {
            return info;
        }

        public TopVotePkCommentUserData getUser() {
            return user;
        }

        public void setAgree(String agree) {
            this.agree = agree;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public void setCommentid(String commentid) {
            this.commentid = commentid;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setUser(TopVotePkCommentUserData user) {
            this.user = user;
        }
    }

    /**
     * Official header for the vote. Its closeTime and publishTime are strings, unlike the outer
     * class's long beginTime and endTime.
     */
    public static class TopVotePkOfficeInfoData implements Serializable{

        private String closeTime;
        private String icon;
        private String intro;
        private String publishTime;
        private String title;

        public String getCloseTime() {
            return closeTime;
        }

        public String getIcon() {
            return icon;
        }

        public String getIntro() {
            return intro;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getTitle() {
            return title;
        }

        public void setCloseTime(String closeTime) {
            this.closeTime = closeTime;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One choice in the vote. The count, percent and chose values are stored independently of each
     * other.
     */
    public static class TopVotePkOptionData implements Serializable{

        /**
         * Defaults to false, so an option that was never set reads as not chosen.
         */
        private boolean chose;
        private String content;
        private int count;
        private int optionId;
        /**
         * Never computed from count here. For example, setCount(30) leaves percent at whatever it
         * held before.
         */
        private float percent;
        private String url;

        public String getContent() {
            return content;
        }

        public int getCount() {
            return count;
        }

        public int getOptionId() {
            return optionId;
        }

        public float getPercent() {
            return percent;
        }

        public String getUrl() {
            return url;
        }

        public boolean isChose() {
            return chose;
        }

        public void setChose(boolean chose) {
            this.chose = chose;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setOptionId(int optionId) {
            this.optionId = optionId;
        }

        public void setPercent(float percent) {
            this.percent = percent;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
