/*
 * Holds the ad rules for one ad position as a Gson-mapped bean: countdown, allowed ad types,
 * bidding and serial-parallel request settings, timeouts, bidding pool limits, button style and
 * click-area compliance. Apart from plain getters and setters, the only logic is in the click
 * checks. They compare clickAreaLegalLevel with the three CLICK_AREA constants, and
 * isClickAdAreaFit also accepts the separate clickAdAreaFit flag. Nothing here checks ranges, so
 * zero, negative or missing JSON values reach callers unchanged.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.google.gson.annotations.SerializedName;
import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

public class AdPositionRule extends BaseGsonBean
{
    /**
     * These three levels are the only values the click checks compare against; any other
     * clickAreaLegalLevel counts as neither half legal nor legal.
     */
    public static final int CLICK_AREA_NOT_LEGAL = 0;
    public static final int CLICK_AREA_HALF_LEGAL = 1;
    public static final int CLICK_AREA_LEGAL = 2;
    /**
     * A field missing from the JSON keeps its Java default, 0 for numbers and null for the list
     * and nested beans, so callers see null from getAllowAdTypes, getAdAnimStyleBean or
     * getAdRefreshConfigBean in that case.
     */
    private long adCountDownTime;
    /**
     * The getter returns this list itself and the setter stores the caller's list, so changes made
     * through either reference show up here.
     */
    private List<Integer> allowAdTypes;
    private int freeBookUnlockNum;
    /**
     * 广告竞价模式
     */
    private int biddingMode;
    /**
     * 是否开启快速返回
     */
    private int serialParallelFastMode;
    private int adPlatform;
    private int buttonAnimate;    //1:表示按钮发散动效0：普通按钮样式

    /**
     * Gson fills this field from the JSON key newAdStyle, not from the field name, so renaming the
     * field keeps the JSON format but changing the key does not.
     */
    @SerializedName("newAdStyle")
    private AdAnimStyleBean adAnimStyleBean;

    /**
     * 为1时表示点击广告区域合规
     */
    private int clickAdAreaFit;

    /**
     * 底价刷新广告配置
     */
    @SerializedName("bottomAdRefreshWithEcpmConfig")
    private AdRefreshConfigBean adRefreshConfigBean;
    /**
     * 竞价请求超时时间
     */
    private long biddingRequestTimeout;
    /**
     * 单次策略请求 超时时间
     */
    private long singleSerialRequestTimeout;
    /**
     * 串行改并行 同时请求个数
     */
    private int serialParallelRequestCount;
    /**
     * 竞价池最大个数
     */
    private int biddingPoolMaxSize;
    /**
     * 竞价池缓存时间
     */
    private int biddingPoolCacheTime;
    /**
     * 点击合规面积，
     * 0:表示没有合规面积
     * 1:表示半合规面积
     * 2：表示合规面积
     */
    private int clickAreaLegalLevel;

    public long getAdCountDownTime() {
        return adCountDownTime;
    }

    public List<Integer> getAllowAdTypes() {
        return allowAdTypes;
    }

    public int getFreeBookUnlockNum() {
        return freeBookUnlockNum;
    }

    public int getBiddingMode() {
        return biddingMode;
    }

    public int getSerialParallelFastMode() {
        return serialParallelFastMode;
    }

    public int getAdPlatform() {
        return adPlatform;
    }

    public long getSingleSerialRequestTimeout() {
        return singleSerialRequestTimeout;
    }

    public int getButtonAnimate() {
        return buttonAnimate;
    }

    public AdAnimStyleBean getAdAnimStyleBean() {
        return adAnimStyleBean;
    }

    public int getClickAdAreaFit() {
        return clickAdAreaFit;
    }

    public AdRefreshConfigBean getAdRefreshConfigBean() {
        return adRefreshConfigBean;
    }

    public long getBiddingRequestTimeout() {
        return biddingRequestTimeout;
    }

    public int getSerialParallelRequestCount() {
        return serialParallelRequestCount;
    }

    public int getBiddingPoolMaxSize() {
        return biddingPoolMaxSize;
    }

    public int getBiddingPoolCacheTime() {
        return biddingPoolCacheTime;
    }

    public int getClickAreaLegalLevel() {
        return clickAreaLegalLevel;
    }

    /**
     * 是否为合规区域点击广告，clickAdAreaFit为1或者点击区域合规时返回true
     */
    public boolean isClickAdAreaFit() {
        // Either condition is enough. A clickAdAreaFit of 1 gives true at any level; with
        // clickAdAreaFit 0, the result is true only when clickAreaLegalLevel is 2. Level 1, half
        // legal, does not count here.
        return clickAdAreaFit == 1 || isLegalButtonClick();

    }

    /**
     * True only for level 1, so it never overlaps with isLegalButtonClick and at most one of the
     * two is true.
     */
    public boolean isHalfLegalButtonClick() {
        return clickAreaLegalLevel == CLICK_AREA_HALF_LEGAL;
    }

    public void setAdCountDownTime(long adCountDownTime) {
        this.adCountDownTime = adCountDownTime;
    }

    public void setAllowAdTypes(List<Integer> allowAdTypes) {
        this.allowAdTypes = allowAdTypes;
    }

    public void setFreeBookUnlockNum(int freeBookUnlockNum) {
        this.freeBookUnlockNum = freeBookUnlockNum;
    }

    public void setBiddingMode(int biddingMode) {
        this.biddingMode = biddingMode;
    }

    public void setSerialParallelFastMode(int serialParallelFastMode) {
        this.serialParallelFastMode = serialParallelFastMode;
    }

    public void setAdPlatform(int adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setSingleSerialRequestTimeout(long singleSerialRequestTimeout) {
        this.singleSerialRequestTimeout = singleSerialRequestTimeout;
    }

    public void setButtonAnimate(int buttonAnimate) {
        this.buttonAnimate = buttonAnimate;
    }

    public void setAdAnimStyleBean(AdAnimStyleBean adAnimStyleBean) {
        this.adAnimStyleBean = adAnimStyleBean;
    }

    public void setClickAdAreaFit(int clickAdAreaFit) {
        this.clickAdAreaFit = clickAdAreaFit;
    }

    public void setAdRefreshConfigBean(AdRefreshConfigBean adRefreshConfigBean) {
        this.adRefreshConfigBean = adRefreshConfigBean;
    }

    public void setBiddingRequestTimeout(long biddingRequestTimeout) {
        this.biddingRequestTimeout = biddingRequestTimeout;
    }

    public void setSerialParallelRequestCount(int serialParallelRequestCount) {
        this.serialParallelRequestCount = serialParallelRequestCount;
    }

    public void setBiddingPoolMaxSize(int biddingPoolMaxSize) {
        this.biddingPoolMaxSize = biddingPoolMaxSize;
    }

    public void setBiddingPoolCacheTime(int biddingPoolCacheTime) {
        this.biddingPoolCacheTime = biddingPoolCacheTime;
    }

    public void setClickAreaLegalLevel(int clickAreaLegalLevel) {
        this.clickAreaLegalLevel = clickAreaLegalLevel;
    }

    /**
     * True only when the level equals CLICK_AREA_LEGAL (2); isClickAdAreaFit uses this as its
     * second condition.
     */
    public boolean isLegalButtonClick() {
        return clickAreaLegalLevel == CLICK_AREA_LEGAL;
    }
}
