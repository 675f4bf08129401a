/*
 * Describes one premium feed item as a style int together with an optional article and a list of
 * activity banners. The two nested beans carry the article details and each banner's link, image
 * and title. Callers fill everything through setters and read it back through getters. No field is
 * derived from another, and no value is checked or defaulted apart from Java's own null and 0.
 */
package com.qq.reader.module.discovery.data;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

public class FeedPremiumContentBean extends BaseGsonBean {

    /**
     * Plain int that defaults to 0 when never set; nothing here maps it to a layout.
     */
    private int style;
    /**
     * Null until setArticleInfo is called, so readers must check it before use.
     */
    private ArticleInfoBean articleInfo;
    /**
     * The list reference is kept exactly as passed in, and it is null until it is set.
     */
    private List<ActivityZoneBannerBean> activityZoneBanner;

    public List<ActivityZoneBannerBean> getActivityZoneBanner() {
        return activityZoneBanner;
    }

    public ArticleInfoBean getArticleInfo() {
        return articleInfo;
    }

    public int getStyle() {
        return style;
    }

    public void setActivityZoneBanner(List<ActivityZoneBannerBean> activityZoneBanner) {
        this.activityZoneBanner = activityZoneBanner;
    }

    public void setArticleInfo(ArticleInfoBean articleInfo) {
        this.articleInfo = articleInfo;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Article details kept as raw values: the link, ids, texts and image, plus three counters and
     * a publish time.
     */
    public static class ArticleInfoBean extends BaseGsonBean{

        private String url;
        private String articleOuterId;
        private String intro;
        private String title;
        /**
         * Each int in this bean, type, updateCount and updateStatus, reads as 0 when it was never
         * set, so callers cannot tell an unset value from a real 0.
         */
        private int type;
        private String introImg;
        private String interestTitle;
        private int updateCount;
        /**
         * Kept as a string; this bean never parses or formats it.
         */
        private String publishTime;
        private int updateStatus;

        public String getArticleOuterId() {
            return articleOuterId;
        }

        public String getInterestTitle() {
            return interestTitle;
        }

        public String getIntro() {
            return intro;
        }

        public String getIntroImg() {
            return introImg;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public int getUpdateCount() {
            return updateCount;
        }

        public int getUpdateStatus() {
            return updateStatus;
        }

        public String getUrl() {
            return url;
        }

        public void setArticleOuterId(String articleOuterId) {
            this.articleOuterId = articleOuterId;
        }

        public void setInterestTitle(String interestTitle) {
            this.interestTitle = interestTitle;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setIntroImg(String introImg) {
            this.introImg = introImg;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUpdateCount(int updateCount) {
            this.updateCount = updateCount;
        }

        public void setUpdateStatus(int updateStatus) {
            this.updateStatus = updateStatus;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One banner in the activity zone; all three strings stay null until they are set.
     */
    public static class ActivityZoneBannerBean extends BaseGsonBean {

        private String activityUrl;
        private String activityImg;
        private String activityTitle;

        public String getActivityImg() {
            return activityImg;
        }

        public String getActivityTitle() {
            return activityTitle;
        }

        public String getActivityUrl() {
            return activityUrl;
        }

        public void setActivityImg(String activityImg) {
            this.activityImg = activityImg;
        }

        public void setActivityTitle(String activityTitle) {
            this.activityTitle = activityTitle;
        }

        public void setActivityUrl(String activityUrl) {
            this.activityUrl = activityUrl;
        }
    }
}
