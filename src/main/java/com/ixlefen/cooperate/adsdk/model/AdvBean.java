/*
 * Holds one ad as a Serializable bean extending BaseGsonBean. It carries platform and style
 * numbers, click and show action data, creative material, tracking URLs, a size wrapper, show
 * time, download-ad data, a position rule, a bidding price, request parameters and a reserved coin
 * count. Callers build it with the two-int constructor and fill the rest through setters. Nothing
 * here checks or links the fields, except getJsDownloadApp, which reaches through the download
 * bean. Every getter returns the stored reference itself, so callers share the nested objects and
 * the trackings list and can change them.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.io.Serializable;
import java.util.List;

public class AdvBean extends BaseGsonBean implements Serializable {
    /**
     * 平台号
     */
    private int platform;
    /**
     * 样式号
     */
    private int styleId;
    /**
     * 广告点击、展示之后的上报信息
     */
    private AdvActionBean action;
    /**
     * 广告素材信息
     */
    private AdvMaterialBean material;
    /**
     * 追踪url
     */
    private List<AdvTrackingBean> trackings;
    private AdSizeWrapper adSizeWrapper;
    /**
     * 广告展示时间
     */
    private int adShowTime;
    //下载广告数据信息
    private AppDownloadAdBean downloadAdBean;
    private AdPositionRule adPositionRule;
    // 竞价价格
    private int biddingPrice;
    //广告请求参数
    private AdRequestParam adRequestParam;
    //保留金币数量
    private int reservedRewardCoin;

    /**
     * Only platform and styleId are set here; object fields stay null and the other ints stay 0
     * until their setters run, so readers must null-check action, material, trackings and the
     * rest.
     */
    public AdvBean(int platform, int styleId) {
        this.platform = platform;
        this.styleId = styleId;
    }

    /**
     * Null-safe shortcut to downloadAdBean.getJsDownloadApp(). It returns null when no download
     * bean is set and also when the bean holds no JsDownloadApp, so a null result does not tell
     * these two cases apart.
     */
    public JsDownloadApp getJsDownloadApp() {
        if (downloadAdBean != null) {
            return downloadAdBean.getJsDownloadApp();
        }
        return null;
    }

    public AdvActionBean getAction() {
        return this.action;
    }

    public AdPositionRule getAdPositionRule() {
        return this.adPositionRule;
    }

    public AdRequestParam getAdRequestParam() {
        return this.adRequestParam;
    }

    public int getAdShowTime() {
        return this.adShowTime;
    }

    public AdSizeWrapper getAdSizeWrapper() {
        return this.adSizeWrapper;
    }

    public int getBiddingPrice() {
        return this.biddingPrice;
    }

    public AppDownloadAdBean getDownloadAdBean() {
        return this.downloadAdBean;
    }

    public AdvMaterialBean getMaterial() {
        return this.material;
    }

    public int getPlatform() {
        return this.platform;
    }

    public int getReservedRewardCoin() {
        return this.reservedRewardCoin;
    }

    public int getStyleId() {
        return this.styleId;
    }

    public List<AdvTrackingBean> getTrackings() {
        return this.trackings;
    }

    public void setAction(AdvActionBean advActionBean) {
        this.action = advActionBean;
    }

    public void setAdPositionRule(AdPositionRule adPositionRule) {
        this.adPositionRule = adPositionRule;
    }

    public void setAdRequestParam(AdRequestParam adRequestParam) {
        this.adRequestParam = adRequestParam;
    }

    public void setAdShowTime(int adShowTime) {
        this.adShowTime = adShowTime;
    }

    public void setAdSizeWrapper(AdSizeWrapper adSizeWrapper) {
        this.adSizeWrapper = adSizeWrapper;
    }

    public void setBiddingPrice(int biddingPrice) {
        this.biddingPrice = biddingPrice;
    }

    public void setDownloadAdBean(AppDownloadAdBean appDownloadAdBean) {
        this.downloadAdBean = appDownloadAdBean;
    }

    public void setMaterial(AdvMaterialBean advMaterialBean) {
        this.material = advMaterialBean;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setReservedRewardCoin(int reservedRewardCoin) {
        this.reservedRewardCoin = reservedRewardCoin;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public void setTrackings(List<AdvTrackingBean> list) {
        this.trackings = list;
    }

    @Override
    public String toString() {
        // Prints nested beans through their own toString. biddingPrice, adRequestParam and
        // reservedRewardCoin are not part of the output, so logs built from it will not show them.
        return "AdvBean{platform=" + this.platform + ", styleId=" + this.styleId + ", action=" + this.action + ", material=" + this.material + ", trackings=" + this.trackings + ", adSizeWrapper=" + this.adSizeWrapper + ", adShowTime=" + this.adShowTime + ", adPositionRule=" + this.adPositionRule + ", downloadAdBean=" + this.downloadAdBean + '}';
    }
}
