/*
 * A serializable page entry for a short-video feed that marks each page as content or ad, carrying
 * a VideoInfo, an ad id and a preload-ad flag; it only holds and returns values.
 */
package com.qq.reader.vodcommon.entity;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.net.data.VideoInfo;

import java.io.Serializable;

public class ShortVideoPageInfo extends BaseGsonBean implements Serializable {
    public static final int VIDEO_PAGE_TYPE_CONTENT = 1;
    public static final int VIDEO_PAGE_TYPE_AD = 2;
    /**
     * Expected to be VIDEO_PAGE_TYPE_CONTENT or VIDEO_PAGE_TYPE_AD; the no-arg constructor leaves
     * it at 0, which is neither.
     */
    private int pageViewType;
    private boolean isPreloadAd;
    private VideoInfo videoInfo;
    private String adId;

    public ShortVideoPageInfo() {}

    public ShortVideoPageInfo(int pageViewType, VideoInfo videoInfo) {
        this.pageViewType = pageViewType;
        this.videoInfo = videoInfo;
    }

    public String getAdId() {
        return adId;
    }

    public int getPageViewType() {
        return pageViewType;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * Compares with the literal 2, which matches VIDEO_PAGE_TYPE_AD; a page of type 0 or 1 gives
     * false.
     */
    public boolean isAdPage() {
        return pageViewType == 2;
    }

    public boolean isPreloadAd() {
        return isPreloadAd;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setPageViewType(int pageViewType) {
        this.pageViewType = pageViewType;
    }

    public void setPreloadAd(boolean preloadAd) {
        isPreloadAd = preloadAd;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
