package com.qq.reader.module.discovery.premiumcontent;

import com.qq.reader.common.gsonbean.BaseGsonBean;

/**
 * One article of the premium content lists ("readflow/articles"), as the server sends it; also the
 * json of a ListArticleCard. publishTime is in milliseconds.
 */
public class PremiumContentBean extends BaseGsonBean {

    private String articleOuterId;
    private String title;
    private String intro;
    private String introImg;
    private String url;
    private long publishTime;

    public String getArticleOuterId() {
        return articleOuterId;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getIntroImg() {
        return introImg;
    }

    public String getUrl() {
        return url;
    }

    public long getPublishTime() {
        return publishTime;
    }
}
