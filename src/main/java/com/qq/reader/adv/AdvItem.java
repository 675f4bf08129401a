package com.qq.reader.adv;

import android.text.TextUtils;

/**
 * One of the app's own adverts (an operating position such as the channel popup 102710, the
 * search hint 103122 or the VIP offers), as the adV2 list gives it. showTime is the formatted
 * date of its last show, kept by AdvertisementHandle.
 */
public class AdvItem {
    private long id;
    private String positionId;
    private String title;
    private String text;
    private String content;
    private String author;
    private String imageUrl;
    private String linkUrl;
    private String count;
    private int status;
    private int type;
    /** "1": once only, "0": once a day, "2": once per process. */
    private String showLimit;
    private String showTime;
    /** Seconds; 0 means open. */
    private long beginTime;
    private long endTime;
    private boolean needLogin;
    private String extInfo;
    private int dialogType;
    private int dialogStyle;

    public long getId() {
        return id;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getCount() {
        return count;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getShowLimit() {
        return showLimit;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public int getDialogType() {
        return dialogType;
    }

    public int getDialogStyle() {
        return dialogStyle;
    }

    /**
     * Takes date (a formatted day) as the last show date. False when it already was, so the show
     * record needs no update.
     */
    public boolean checkShowDate(String date) {
        if (TextUtils.equals(date, showTime)) {
            return false;
        }
        showTime = date;
        return true;
    }
}
