/*
 * Holds one set of ad strategy settings as a bean extending BaseGsonBean: size and cache limits,
 * timing, bidding prices, request timeout and template options. Each value is stored and returned
 * unchanged. The first three constants give codes 0, 1 and 2 for the three strategies named in the
 * biddingStrategy comment, though nothing in this class compares against them.
 * isBiddingGroupStrategy is the only accessor that tests a value instead of returning it. No
 * setter checks ranges, so negative sizes, times or prices pass through exactly as given.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.qq.reader.common.gsonbean.BaseGsonBean;

public class StrategyProperties extends BaseGsonBean {

    /**
     * 兼容非竞价策略
     */
    public static final int STRATEGY_NO_BIDDING = 0;

    /**
     * 并行竞价策略
     */
    public static final int STRATEGY_PARALLEL_BIDDING = 1;

    /**
     * 串行竞价策略
     */
    public static final int STRATEGY_SERIAL_BIDDING = 2;

    /**
     * Has the value 1, the same as STRATEGY_PARALLEL_BIDDING, so the two cannot be told apart by
     * value alone; nothing in this class reads it.
     */
    public static final int STRATEGY_MULTI_BIDDING_LEVEL = 1;

    /**
     * Null until set; it is stored and returned as given.
     */
    private String moduleId;

    /**
     * appSizeLimit：过滤大于特定尺寸的App 的下载广告
     */
    private long appSizeLimit;

    /**
     * cacheMaxTime：广告缓存的最大时间
     */
    private long cacheMaxTime;

    /**
     * reservedWifiDownload: 在 wifi 状态下预先下载物料，默认为 0
     */
    private int reservedWifiDownload;

    /**
     * openAppWindowShowTime: 后台计时到多久后开启「拉起 App」的广告展示，默认 0
     */
    private int openAppWindowShowTime;

    /**
     * biddingStrategy：竞价策略（并行、串行、兼容非竞价策略）
     */
    private int biddingStrategy;

    /**
     * minBidingPrice：广告可接受的底价
     */
    private int minBidingPrice;

    /**
     * manuallyBiddingPrice：广告手动出价
     */
    private int manuallyBiddingPrice;

    /**
     * downloadAppPauseType: 下载「应用的」 App 类的广告，是否可以暂停处理。默认为 0
     */
    private int downloadAppPauseType;

    /**
     * 请求timeout时间
     */
    private int requestTimeout;


    /**
     * An int flag rather than a boolean. isBiddingGroupStrategy treats exactly 1 as true, so 0, 2
     * and -1 all count as false. There is a getter but no setter, so the value only arrives when
     * the fields are filled directly.
     */
    private int isBiddingGroup;

    /**
     * 模版广告下发前端策略
     */
    private int templateAd;

    /**
     * 强制广告样式
     */
    private int forceAdStyle;

    /**
     * 模版广告横屏或竖屏
     */
    private int templateAdOrientation;

    /**
     * 广告返回竞价分层
     */
    private String biddingLevel;
    /**
     * Kept as raw text like biddingLevel; this class does not parse either of them into numbers.
     * It has a getter but no setter.
     */
    private String biddingLevelRange;

    /**
     * appSizeLimit and cacheMaxTime are longs while the other numeric settings are ints, so values
     * beyond the int range fit only in these two.
     */
    public long getAppSizeLimit() {
        return appSizeLimit;
    }

    public String getBiddingLevel() {
        return biddingLevel;
    }

    public String getBiddingLevelRange() {
        return biddingLevelRange;
    }

    public int getBiddingStrategy() {
        return biddingStrategy;
    }

    public long getCacheMaxTime() {
        return cacheMaxTime;
    }

    public int getDownloadAppPauseType() {
        return downloadAppPauseType;
    }

    public int getForceAdStyle() {
        return forceAdStyle;
    }

    public int getIsBiddingGroup() {
        return isBiddingGroup;
    }

    /**
     * Returns true only when isBiddingGroup equals 1. For example, a stored 2 gives false even
     * though it is nonzero, and the default 0 also gives false.
     */
    public boolean isBiddingGroupStrategy() {
        return isBiddingGroup == 1;
    }

    public int getManuallyBiddingPrice() {
        return manuallyBiddingPrice;
    }

    public int getMinBidingPrice() {
        return minBidingPrice;
    }

    public String getModuleId() {
        return moduleId;
    }

    public int getOpenAppWindowShowTime() {
        return openAppWindowShowTime;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public int getReservedWifiDownload() {
        return reservedWifiDownload;
    }

    public int getTemplateAd() {
        return templateAd;
    }

    public int getTemplateAdOrientation() {
        return templateAdOrientation;
    }

    public void setAppSizeLimit(long appSizeLimit) {
        this.appSizeLimit = appSizeLimit;
    }

    public void setBiddingLevel(String biddingLevel) {
        this.biddingLevel = biddingLevel;
    }

    public void setBiddingStrategy(int biddingStrategy) {
        this.biddingStrategy = biddingStrategy;
    }

    public void setCacheMaxTime(long cacheMaxTime) {
        this.cacheMaxTime = cacheMaxTime;
    }

    public void setDownloadAppPauseType(int downloadAppPauseType) {
        this.downloadAppPauseType = downloadAppPauseType;
    }

    public void setForceAdStyle(int forceAdStyle) {
        this.forceAdStyle = forceAdStyle;
    }

    public void setManuallyBiddingPrice(int manuallyBiddingPrice) {
        this.manuallyBiddingPrice = manuallyBiddingPrice;
    }

    public void setMinBidingPrice(int minBidingPrice) {
        this.minBidingPrice = minBidingPrice;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setOpenAppWindowShowTime(int openAppWindowShowTime) {
        this.openAppWindowShowTime = openAppWindowShowTime;
    }

    public void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public void setReservedWifiDownload(int reservedWifiDownload) {
        this.reservedWifiDownload = reservedWifiDownload;
    }

    public void setTemplateAd(int templateAd) {
        this.templateAd = templateAd;
    }

    public void setTemplateAdOrientation(int templateAdOrientation) {
        this.templateAdOrientation = templateAdOrientation;
    }

    /**
     * Builds one line of key=value pairs for logs. Only moduleId is wrapped in quotes, so a null
     * moduleId prints as moduleId='null' while unset numbers print as 0.
     */
    @Override
    public String toString() {
        return "StrategyProperties{" +
                "moduleId='" + moduleId + '\'' +
                ", appSizeLimit=" + appSizeLimit +
                ", cacheMaxTime=" + cacheMaxTime +
                ", reservedWifiDownload=" + reservedWifiDownload +
                ", openAppWindowShowTime=" + openAppWindowShowTime +
                ", biddingStrategy=" + biddingStrategy +
                ", minBidingPrice=" + minBidingPrice +
                ", manuallyBiddingPrice=" + manuallyBiddingPrice +
                ", downloadAppPauseType=" + downloadAppPauseType +
                ", requestTimeout=" + requestTimeout +
                ", templateAd=" + templateAd +
                ", templateAdOrientation=" + templateAdOrientation +
                ", forceAdStyle=" + forceAdStyle +
                '}';
    }
}
