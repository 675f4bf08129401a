/*
 * Bundles what a report on a shown ad needs: the request parameters, the selected strategy, the ad
 * type and bidding price. It also holds flags for cache, background and show callback, an extra
 * map, click text and a style id. The constructor sets the four core values, and setters fill the
 * rest. addShowParamReport writes the cache and background flags into a map the caller passes in,
 * and getBookId reads through to the request parameters.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.Map;

public class AdShowReportWrapper extends BaseGsonBean
{
    private AdRequestParam adRequestParam;
    private AdSelectStrategyBean adSelectStrategyBean;
    private String adType;
    private Object mData;    //仅临时缓存对象，不作为参数

    private boolean cache;
    private boolean isBackGround;
    private boolean reportShowCallback;
    private String biddingPrice;
    private Map<String, String> extraMap;
    private String clickText;
    /**
     * 展示样式id
     */
    private int styleId;

    public AdShowReportWrapper(AdRequestParam adRequestParam, AdSelectStrategyBean adSelectStrategyBean, String adType, String biddingPrice)
    {
        this.adRequestParam = adRequestParam;
        this.adSelectStrategyBean = adSelectStrategyBean;
        this.adType = adType;
        this.biddingPrice = biddingPrice;
    }

    public void addShowParamReport(Map<String, String> extraMap)
    {
        // Flags are written as "1" or "0", replacing any existing cache and background entries.
        // The map passed in is written to, not the extraMap field, and a null map throws
        // NullPointerException.
        extraMap.put("cache", isCache() ? "1" : "0");
        extraMap.put("background", isBackGround() ? "1" : "0");
    }


    public String getBookId() {
        // Returns null when no request parameters were given, rather than throwing.
        return adRequestParam != null ? adRequestParam.getBookId() : null;
    }

    public AdRequestParam getAdRequestParam()
    {
        return adRequestParam;
    }

    public AdSelectStrategyBean getAdSelectStrategyBean()
    {
        return adSelectStrategyBean;
    }

    public String getAdType()
    {
        return adType;
    }

    public String getBiddingPrice()
    {
        return biddingPrice;
    }

    public String getClickText()
    {
        return clickText;
    }

    public Map<String, String> getExtraMap()
    {
        return extraMap;
    }

    public int getStyleId()
    {
        return styleId;
    }

    public Object getmData()
    {
        return mData;
    }

    public boolean isBackGround()
    {
        return isBackGround;
    }

    public boolean isCache()
    {
        return cache;
    }

    public boolean isReportShowCallback()
    {
        return reportShowCallback;
    }

    public void setBackGround(boolean backGround)
    {
        isBackGround = backGround;
    }

    public void setBiddingPrice(String biddingPrice)
    {
        this.biddingPrice = biddingPrice;
    }

    public void setCache(boolean cache)
    {
        this.cache = cache;
    }

    public void setClickText(String clickText)
    {
        this.clickText = clickText;
    }

    public void setExtraMap(Map<String, String> extraMap)
    {
        this.extraMap = extraMap;
    }

    public void setReportShowCallback(boolean reportShowCallback)
    {
        this.reportShowCallback = reportShowCallback;
    }

    public void setStyleId(int styleId)
    {
        this.styleId = styleId;
    }

    public void setmData(Object mData)
    {
        this.mData = mData;
    }

    @Override
    public String toString()
    {
        // Only four fields are printed; the flags, price, extra map, click text and style id are
        // left out.
        return "AdShowReportWrapper{" +
                "adRequestParam=" + adRequestParam +
                ", adSelectStrategyBean=" + adSelectStrategyBean +
                ", adType='" + adType + '\'' +
                ", mData=" + mData +
                '}';
    }
}
