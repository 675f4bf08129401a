/*
 * Sits between SDK initialization and the splash ad request, in a chain that walks through splash
 * strategies one at a time. Each failure adds a bidding log entry to the shared results list,
 * appends to the shared StringBuilder and calls AbsAdHandler.absRequestSplashAdHelper with the
 * next strategy. A ready manager first checks the shared deadline, then registers an
 * AdRequestTracker under the selected strategy id and issues the request. SplashAdRequestCallback
 * reads this object's fields to continue the chain after a failed request.
 */
package com.ixlefen.cooperate.adsdk.manager.handler;

import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.manager.AbsAdManager;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;

import java.util.List;

import ads.AdManagerCallback;
import ads.AdRequestCallback;

import ad.helper.AdReportHelper;
import ad.helper.AdStrategySelector;
import ad.helper.StrategyLogger;

/**
 * Handles the result of initializing the AbsAdManager for a splash ad request:
 * requests the splash ad on success, otherwise moves on to the next strategy.
 */
public class InitAdManagerCallback implements AdManagerCallback {
    public final AbsAdHandler handler;
    /**
     * Collects one bidding log per tried strategy and is passed along the chain, so the caller
     * sees every attempt.
     */
    public final List results;
    public final AdRequestParam request;
    public final AdSelectStrategyBean strategy;
    public final StringBuilder logBuilder;
    public final AdSplashAdWrapper splashWrapper;
    public final AdRequestCallback callback;
    public final long posId;
    public final int platform;
    /**
     * Taken when initialization for this strategy began; used only for the init cost figure.
     */
    public final long initStartTime;
    /**
     * Reported with each initialization result and stored in the tracker.
     */
    public final int attemptIndex;
    /**
     * Start of the whole splash request; with timeoutMillis it fixes one deadline for all
     * strategies.
     */
    public final long requestStartTime;
    public final long timeoutMillis;
    /**
     * Passed to incrementIfNot and incrementIf together with attemptIndex and countValue to get
     * their next values, and stored in the tracker.
     */
    public final boolean useBidding;
    public final int countValue;

    public InitAdManagerCallback(AbsAdHandler handler,
                                 List results,
                                 AdRequestParam request,
                                 AdSelectStrategyBean strategy,
                                 StringBuilder logBuilder,
                                 long posId,
                                 int platform,
                                 long initStartTime,
                                 int attemptIndex,
                                 long requestStartTime,
                                 long timeoutMillis,
                                 AdSplashAdWrapper splashWrapper,
                                 boolean useBidding,
                                 int countValue,
                                 AdRequestCallback callback) {
        this.handler = handler;
        this.results = results;
        this.request = request;
        this.strategy = strategy;
        this.logBuilder = logBuilder;
        this.posId = posId;
        this.platform = platform;
        this.initStartTime = initStartTime;
        this.attemptIndex = attemptIndex;
        this.requestStartTime = requestStartTime;
        this.timeoutMillis = timeoutMillis;
        this.splashWrapper = splashWrapper;
        this.useBidding = useBidding;
        this.countValue = countValue;
        this.callback = callback;
    }

    @Override
    public void onManagerReady(AbsAdManager manager) {
        if (manager == null) {
            // 初始化 SDK 失败，请求开屏方案下一条
            results.add(handler.buildBiddingLog(new AdParamWrapper(request, strategy)));
            logBuilder.append("\n").append("posId=" + posId + ",request platform = " + platform + ",failMsg: ").append("adManager is null");
            // SDK 初始化失败
            long initInterval = System.currentTimeMillis() - initStartTime;
            Log.i("TAG_AdManager.AbsAdHandler", "getInitAbsAdManager fail cost time " + initInterval + " ms ");
            // The last argument is 0 on both failure paths and 1 after a fresh successful
            // initialization.
            AdReportHelper.reportInitialization(request, strategy.getSelectedStrategy(), attemptIndex, initInterval, 0);
            // 请求开屏广告下一条
            AdSelectStrategyBean selectStrategy = AdStrategySelector.selectStrategy(strategy);
            // attemptIndex and countValue for the next try come from
            // incrementIfNot/incrementIf, keyed on useBidding. requestStartTime and
            // timeoutMillis pass through unchanged, so every strategy in the chain shares one
            // deadline.
            AbsAdHandler.absRequestSplashAdHelper(handler, logBuilder, requestStartTime, timeoutMillis, request, selectStrategy, splashWrapper, handler.incrementIfNot(useBidding, attemptIndex), handler.incrementIf(useBidding, countValue), useBidding, results, callback);
            return;
        }
        // A manager served from cache ran no new initialization, so there is no cost to report.
        if (!manager.isFromCache()) {
            // SDK 初始化成功，不是缓存直接返回的才上报
            long initInterval = System.currentTimeMillis() - initStartTime;
            Log.i("TAG_AdManager.AbsAdHandler", "getInitAbsAdManager " + manager.getClass().getSimpleName() + ",cost time " + initInterval + " ms ");
            AdReportHelper.reportInitialization(request, strategy.getSelectedStrategy(), attemptIndex, initInterval, 1);
        }
        // Checked only after a successful init; requestStartTime 10000, timeoutMillis 5000 and now
        // 15200 give 5200 > 5000, so the chain stops here without trying further strategies.
        if (System.currentTimeMillis() - requestStartTime > timeoutMillis) {
            results.add(handler.buildBiddingLog(new AdParamWrapper(request, strategy)));
            // 开屏广告请求超时了
            logBuilder.append("\n").append("AbsAdHandler.absShowSplashAd() -> 请求开屏广告超时了");
            if (null != callback) {
                // The caller gets the whole accumulated log rather than a single message.
                callback.onFail(20233009, logBuilder.toString());
            }
            return;
        }
        // 超时 handler
        AdRequestTracker tracker = new AdRequestTracker(request, requestStartTime, timeoutMillis, strategy.getSelectedStrategy(), attemptIndex, countValue, useBidding);
        // Registered before the request so ShowSplashAdRunnable can fetch it by the same id later;
        // SplashAdRequestCallback removes it on failure. A second entry under the same id replaces
        // this one.
        AbsAdHandler.getTimeoutCallbacks(handler).put(strategy.getSelectedStrategy().getId(), tracker);

        // 正式开始请求开屏广告的时机
        StrategyLogger.logSelectionResult("请求开屏广告 —> start", strategy);
        tracker.startTracking();
        // 开屏广告 request
        manager.requestSplashAd(request, strategy, splashWrapper, new SplashAdRequestCallback(this, tracker));
    }

    /**
     * Same steps as the null-manager branch of onManagerReady, with the SDK's message in the log
     * instead of a fixed text.
     */
    @Override
    public void onFail(String failMsg) {
        // 添加竞价的日志
        results.add(handler.buildBiddingLog(new AdParamWrapper(request, strategy)));
        // SDK 初始化失败，记录日志
        logBuilder.append("\n").append("posId=" + posId + ",request platform = " + platform + ",failMsg: ").append(failMsg);
        // SDK 初始化失败
        long initInterval = System.currentTimeMillis() - initStartTime;
        Log.i("TAG_AdManager.AbsAdHandler", "getInitAbsAdManager fail cost time " + initInterval + " ms ");
        AdReportHelper.reportInitialization(request, strategy.getSelectedStrategy(), attemptIndex, initInterval, 0);
        // SDK 初始化失败，请求开屏方案下一条
        AdSelectStrategyBean selectStrategy = AdStrategySelector.selectStrategy(strategy);
        // No deadline check here; the shared requestStartTime and timeoutMillis go to the helper
        // unchanged.
        AbsAdHandler.absRequestSplashAdHelper(handler, logBuilder, requestStartTime, timeoutMillis, request, selectStrategy, splashWrapper, handler.incrementIfNot(useBidding, attemptIndex), handler.incrementIf(useBidding, countValue), useBidding, results, callback);
    }
}
