/*
 * Receives the ad manager for a reward-video cache download and either starts the download or
 * moves to the next strategy. All attempts share one StringBuilder log, one start time and one
 * timeout, which pass unchanged through AbsAdHandler.absDownloadVideoHelper, so the deadline is
 * measured from the first attempt. A started download reports back through
 * DownloadRewardVideoResultCallback, which reads these same fields.
 */
package com.ixlefen.cooperate.adsdk.manager.handler;

import com.ixlefen.cooperate.adsdk.manager.AbsAdManager;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import java.lang.ref.WeakReference;

import ads.AdManagerCallback;

import adcallback.AdCacheCallback;

import ad.helper.AdReportHelper;
import ad.helper.AdStrategySelector;
import ad.helper.StrategyLogger;

/**
 * Initialization callback for downloading reward video.
 */
public class DownloadRewardVideoCallback implements AdManagerCallback {

    public final AbsAdHandler handler;
    /**
     * Shared across the whole chain; each failed step appends a line, so it builds up the full
     * failure history.
     */
    public final StringBuilder logBuilder;
    public final AdSelectStrategyBean strategy;
    /**
     * Held weakly and passed on without being dereferenced here.
     */
    public final WeakReference contextRef;
    public final AdRequestParam request;
    /**
     * Start of the first attempt, not of this one; the result callback compares the elapsed time
     * with timeoutMillis.
     */
    public final long startTime;
    public final long timeoutMillis;
    public final AdCacheCallback cacheCallback;

    public DownloadRewardVideoCallback(AbsAdHandler handler,
                                        StringBuilder logBuilder,
                                        AdSelectStrategyBean strategy,
                                        WeakReference contextRef,
                                        AdRequestParam request,
                                        long startTime,
                                        long timeoutMillis,
                                        AdCacheCallback cacheCallback) {
        this.handler = handler;
        this.logBuilder = logBuilder;
        this.strategy = strategy;
        this.contextRef = contextRef;
        this.request = request;
        this.startTime = startTime;
        this.timeoutMillis = timeoutMillis;
        this.cacheCallback = cacheCallback;
    }

    @Override
    public void onManagerReady(AbsAdManager manager) {
        // Unlike onFail, this path sends no error report.
        if (manager == null) {
            logBuilder.append("\n").append("platform = ").append(strategy.getSelectedStrategy().getPlatform()).append(",adManager is null");
            // 初始化 SDK 失败，请求下一个缓存广告
            AdSelectStrategyBean selectStrategy = AdStrategySelector.selectStrategy(strategy);
            // No timeout check is made in this method before retrying.
            AbsAdHandler.absDownloadVideoHelper(handler, contextRef, logBuilder, request, selectStrategy, startTime, timeoutMillis, cacheCallback);
            return;
        }
        StrategyLogger.logSelectionResult("AbsAdHandler.downloadRewardVideo() —> start", strategy);
        manager.downloadRewardVideo(contextRef, request, strategy, new DownloadRewardVideoResultCallback(this));
    }

    @Override
    public void onFail(String failMsg) {
        logBuilder.append("\n").append("platform = ").append(strategy.getSelectedStrategy().getPlatform()).append(",adManager is null,").append(failMsg);
        // 初始化 SDK 失败，请求下一个缓存广告
        AdSelectStrategyBean selectStrategy = AdStrategySelector.selectStrategy(strategy);
        AbsAdHandler.absDownloadVideoHelper(handler, contextRef, logBuilder, request, selectStrategy, startTime, timeoutMillis, cacheCallback);
        // The error report is sent after the next attempt has been started, and names the strategy
        // that just failed.
        AdReportHelper.reportAdError(request.getAdPosition(), request, strategy.getSelectedStrategy(), "", failMsg);
    }
}
