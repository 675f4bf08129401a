/*
 * Tracks one splash strategy request for reporting. startTracking stamps the request time. The
 * first of success, failure or overall timeout is reported, and later ones are dropped. recordShow
 * reports the time from the overall start and the load time. recordClose then reports the display
 * duration.
 */
package com.ixlefen.cooperate.adsdk.manager.handler;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;

import ad.helper.AdReportHelper;

/**
 * 一条开屏策略的请求跟踪：请求结果（成功/失败/整体超时）只上报一次，展示后上报展示与展示时长
 */
public class AdRequestTracker {
    public final AdRequestParam request;
    public final long requestStartTime;
    public final long timeoutMillis;
    public final AdConfigDataResponse.PositionsBean.StrategiesBean strategy;
    public final int attemptIndex;
    public final int countValue;
    public final boolean useBidding;

    public long requestTime;
    public long returnTime;
    public long showTime;
    public boolean resultReported;

    public AdRequestTracker(AdRequestParam request, long requestStartTime, long timeoutMillis,
                            AdConfigDataResponse.PositionsBean.StrategiesBean strategy,
                            int attemptIndex, int countValue, boolean useBidding) {
        this.request = request;
        this.requestStartTime = requestStartTime;
        this.timeoutMillis = timeoutMillis;
        this.strategy = strategy;
        this.attemptIndex = attemptIndex;
        this.countValue = countValue;
        this.useBidding = useBidding;
    }

    /**
     * With bidding the label is attempt-count, such as "3-2"; without bidding it is just "3".
     */
    public final String hierarchy() {
        return useBidding ? attemptIndex + "-" + countValue : String.valueOf(attemptIndex);
    }

    /**
     * Clearing resultReported lets the same tracker report again for a new request.
     */
    public void startTracking() {
        requestTime = System.currentTimeMillis();
        resultReported = false;
    }

    public void recordSuccess() {
        reportResult(1, 0, "");
    }

    public void recordFailure(int code, String message) {
        reportResult(0, code, message);
    }

    /**
     * 开屏整体超时：还没有结果的请求按超时失败上报
     */
    public void notifyFail(int code, String message) {
        reportResult(0, code, message);
    }

    /**
     * Synchronized so that a timeout racing with a real result reports only once. Load time is
     * returnTime - requestTime.
     */
    public final synchronized void reportResult(int status, int code, String message) {
        if (resultReported) {
            return;
        }
        resultReported = true;
        returnTime = System.currentTimeMillis();
        AdReportHelper.reportRequestResult(request, strategy, hierarchy(), returnTime - requestTime,
                requestTime, returnTime, status, code, message);
    }

    /**
     * The first duration runs from the overall request start; the second is the load time set by
     * reportResult.
     */
    public void recordShow() {
        showTime = System.currentTimeMillis();
        AdReportHelper.reportAdShown(request, strategy, hierarchy(), showTime - requestStartTime,
                returnTime - requestTime, showTime, 1);
    }

    /**
     * Nothing is reported if the ad was never shown or there is no request.
     */
    public void recordClose() {
        if (showTime <= 0 || request == null) {
            return;
        }
        AdReportHelper.reportDuration(request.getAdPosition(), request, strategy, hierarchy(),
                System.currentTimeMillis() - showTime);
    }
}
