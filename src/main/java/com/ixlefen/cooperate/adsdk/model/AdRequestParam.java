/*
 * Describes one ad request: position, mold, category and book ids, extra map, request type,
 * bidding settings, page paddings, template size and an optional splash wrapper. Every public
 * constructor calls the private one first, which gives each instance a new request id; no setter
 * replaces that id. The caller sets requestStartTime and requestTimeout, and isRequestTimeout
 * compares them with the wall clock. Everything else is plain state set through setters after
 * construction.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

public class AdRequestParam extends BaseGsonBean implements Serializable
{
    /**
     * These are the values for requestAdType; if setRequestAdType is never called, the field stays
     * 0, which is native.
     */
    public static final int REQUEST_AD_TYPE_NATIVE = 0;
    public static final int REQUEST_AD_TYPE_VIDEO = 1;
    public static final int REQUEST_AD_TYPE_SPLASH = 2;

    private int adMold;
    private long adPosition;
    private String cateId;
    private String bookId;
    private Map<String, String> extMap;
    private long requestStartTime; // 广告请求开始时间毫秒
    private long requestTimeout;// 请求广告超时时间毫秒
    private int requestAdType;// 0 请求原生模板广告  1 视频广告 2 开屏广告
    private boolean isNightModel;
    private String requestId;
    /**
     * 新增进行bidding竞价
     */
    private boolean biddingRequest;
    private int readPagePaddingLeft;
    private int readPagePaddingRight;
    private boolean requestOppoAppAdDirect;
    /**
     * 下载应用奖励的币值
     */
    private int downloadAppCoin;
    private int templateWidth;
    private int templateHeight;

    /**
     * 广告竞价模式
     */
    private int biddingMode;
    /**
     * 是否支持大点击关闭事件
     */
    private boolean supportBigClickClose;
    /**
     * 开屏广告的扩展参数
     */
    private AdSplashAdWrapper adSplashAdWrapper;

    private AdRequestParam()
    {
        // UUID text is 36 characters with four hyphens; removing them leaves a 32-character hex
        // id.
        this.requestId = UUID.randomUUID().toString().replace("-", "");
    }

    public boolean isRequestTimeout()
    {
        // All three conditions are needed: a start time or timeout of 0 or less, meaning unset,
        // never counts as timed out. For example, start 1000, timeout 3000 and now 4000 give 4000
        // - 1000 = 3000 >= 3000, so the result is true exactly at the limit; at now 3999 it is
        // false.
        return requestStartTime > 0 && requestTimeout > 0 && (System.currentTimeMillis() - requestStartTime >= requestTimeout);
    }

    /**
     * Calls this() first so the request id is set; cateId and bookId stay null and isNightModel
     * stays false.
     */
    public AdRequestParam(long adPosition, int adMold)
    {
        this();
        this.adPosition = adPosition;
        this.adMold = adMold;
    }


    /**
     * Same as the two-argument form, and also stores the category and book ids, which may be null.
     */
    public AdRequestParam(long adPosition, int adMold, String cateId, String bookId)
    {
        this();
        this.adPosition = adPosition;
        this.adMold = adMold;
        this.cateId = cateId;
        this.bookId = bookId;
    }

    /**
     * Same as the four-argument form, and also stores night mode.
     */
    public AdRequestParam(long adPosition, int adMold, String cateId, String bookId, boolean isNightModel)
    {
        this();
        this.adPosition = adPosition;
        this.adMold = adMold;
        this.cateId = cateId;
        this.bookId = bookId;
        this.isNightModel = isNightModel;
    }

    public int getAdMold()
    {
        return adMold;
    }

    public long getAdPosition()
    {
        return adPosition;
    }

    public AdSplashAdWrapper getAdSplashAdWrapper()
    {
        return adSplashAdWrapper;
    }

    public int getBiddingMode()
    {
        return biddingMode;
    }

    public String getBookId()
    {
        return bookId;
    }

    public String getCateId()
    {
        return cateId;
    }

    public int getDownloadAppCoin()
    {
        return downloadAppCoin;
    }

    public Map<String, String> getExtMap()
    {
        return extMap;
    }

    public int getReadPagePaddingLeft()
    {
        return readPagePaddingLeft;
    }

    public int getReadPagePaddingRight()
    {
        return readPagePaddingRight;
    }

    public int getRequestAdType()
    {
        return requestAdType;
    }

    public String getRequestId()
    {
        return requestId;
    }

    public long getRequestStartTime()
    {
        return requestStartTime;
    }

    public long getRequestTimeout()
    {
        return requestTimeout;
    }

    public int getTemplateHeight()
    {
        return templateHeight;
    }

    public int getTemplateWidth()
    {
        return templateWidth;
    }

    public boolean isBiddingRequest()
    {
        return biddingRequest;
    }

    public boolean isNightModel()
    {
        return isNightModel;
    }

    public boolean isRequestOppoAppAdDirect()
    {
        return requestOppoAppAdDirect;
    }

    public boolean isSupportBigClickClose()
    {
        return supportBigClickClose;
    }

    public void setAdMold(int adMold)
    {
        this.adMold = adMold;
    }

    public void setAdSplashAdWrapper(AdSplashAdWrapper adSplashAdWrapper)
    {
        this.adSplashAdWrapper = adSplashAdWrapper;
    }

    public void setBiddingMode(int biddingMode)
    {
        this.biddingMode = biddingMode;
    }

    public void setBiddingRequest(boolean biddingRequest)
    {
        this.biddingRequest = biddingRequest;
    }

    public void setDownloadAppCoin(int downloadAppCoin)
    {
        this.downloadAppCoin = downloadAppCoin;
    }

    public void setExtMap(Map<String, String> extMap)
    {
        this.extMap = extMap;
    }

    /**
     * The setter name differs from the field; isNightModel() reads the value back.
     */
    public void setNightModel(boolean nightModel)
    {
        isNightModel = nightModel;
    }

    public void setReadPagePaddingLeft(int readPagePaddingLeft)
    {
        this.readPagePaddingLeft = readPagePaddingLeft;
    }

    public void setReadPagePaddingRight(int readPagePaddingRight)
    {
        this.readPagePaddingRight = readPagePaddingRight;
    }

    public void setRequestAdType(int requestAdType)
    {
        this.requestAdType = requestAdType;
    }

    public void setRequestOppoAppAdDirect(boolean requestOppoAppAdDirect)
    {
        this.requestOppoAppAdDirect = requestOppoAppAdDirect;
    }

    /**
     * isRequestTimeout subtracts this from System.currentTimeMillis, so the value should come from
     * that same millisecond clock.
     */
    public void setRequestStartTime(long requestStartTime)
    {
        this.requestStartTime = requestStartTime;
    }

    public void setRequestTimeout(long requestTimeout)
    {
        this.requestTimeout = requestTimeout;
    }

    public void setSupportBigClickClose(boolean supportBigClickClose)
    {
        this.supportBigClickClose = supportBigClickClose;
    }

    public void setTemplateHeight(int templateHeight)
    {
        this.templateHeight = templateHeight;
    }

    public void setTemplateWidth(int templateWidth)
    {
        this.templateWidth = templateWidth;
    }
}
