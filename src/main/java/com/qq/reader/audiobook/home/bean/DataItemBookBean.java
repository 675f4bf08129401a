/*
 * Gson-mapped data for one audiobook item: anchor, category, pricing, counts and a jump qurl, each
 * read and written through plain accessors. Two behaviours differ from a plain bean. listenCount
 * has an int overload that stores the number as its decimal string. The stat_params accessors
 * discard input and return null, so callers never see stat parameters through the getter, even
 * when Gson fills the field directly.
 */
package com.qq.reader.audiobook.home.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

public class DataItemBookBean extends BaseGsonBean {

    private String anchor;
    private String anchorAvatarUrl;
    private String categoryName;
    private int chapterCount;
    private String cpadId;
    private long createTime;
    /**
     * Both prices are strings, so this bean does no arithmetic or rounding on them.
     */
    private String discountPrice;
    private String intro;
    private int isLimited;
    private int isRich;
    /**
     * Filled from the JSON key isXmly; its accessor pair is isXmly and setXmly.
     */
    private boolean isXmly;
    private String listenCount;
    private String mediaBookId;
    private String originalPrice;
    private String qurl;
    private StatParams stat_params;
    private String title;

    /**
     * Example: setListenCount(12000) stores "12000", and getListenCount then returns that string,
     * the same as if the string overload had been used.
     */
    public void setListenCount(int listenCount) {
        this.listenCount = String.valueOf(listenCount);
    }

    public void setListenCount(String listenCount) {
        this.listenCount = listenCount;
    }

    public String getAnchor() {
        return anchor;
    }

    public String getAnchorAvatarUrl() {
        return anchorAvatarUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public String getCpadId() {
        return cpadId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getIntro() {
        return intro;
    }

    public int getIsLimited() {
        return isLimited;
    }

    public int getIsRich() {
        return isRich;
    }

    public String getListenCount() {
        return listenCount;
    }

    public String getMediaBookId() {
        return mediaBookId;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getQurl() {
        return qurl;
    }

    /**
     * Returns null whatever the field holds.
     */
    public StatParams getStat_params() {
        return null;
    }

    public String getTitle() {
        return title;
    }

    public boolean isXmly() {
        return isXmly;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public void setAnchorAvatarUrl(String anchorAvatarUrl) {
        this.anchorAvatarUrl = anchorAvatarUrl;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setCpadId(String cpadId) {
        this.cpadId = cpadId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIsLimited(int isLimited) {
        this.isLimited = isLimited;
    }

    public void setIsRich(int isRich) {
        this.isRich = isRich;
    }

    public void setMediaBookId(String mediaBookId) {
        this.mediaBookId = mediaBookId;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setQurl(String qurl) {
        this.qurl = qurl;
    }

    /**
     * The body is empty, so the argument is dropped and the field keeps whatever Gson wrote.
     */
    public void setStat_params(StatParams stat_params) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setXmly(boolean xmly) {
        isXmly = xmly;
    }

    /**
     * Has no fields, so any stat_params object in the JSON maps to an empty instance.
     */
    public static class StatParams {

    }
}
