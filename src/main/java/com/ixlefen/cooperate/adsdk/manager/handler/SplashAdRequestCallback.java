/*
 * Finishes the splash ad request for one strategy. Success records it on the tracker and hands the
 * wrapper to the caller. Failure records it, drops the tracker from the timeout map and continues
 * the chain with the next strategy.
 */
package com.ixlefen.cooperate.adsdk.manager.handler;

import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import ads.AdRequestCallback;

import ad.helper.AdStrategySelector;
import ad.helper.StrategyLogger;

/**
 * Callback for the splash ad request started by InitAdManagerCallback.
 */
public class SplashAdRequestCallback implements AdRequestCallback {

    public final InitAdManagerCallback outer;
    public final AdRequestTracker tracker;

    public SplashAdRequestCallback(InitAdManagerCallback outer, AdRequestTracker tracker) {
        this.outer = outer;
        this.tracker = tracker;
    }

    @Override
    public void onSuccess(AdParamWrapper wrapper) {
        // On success the tracker stays in the map, so the show step can still find it.
        tracker.recordSuccess();
        // 广告位请求成功
        outer.results.add(outer.handler.buildBiddingLog(wrapper));
        if (null != outer.callback) {
            // 开屏广告 请求 成功
            outer.callback.onSuccess(wrapper);
        }
    }

    @Override
    public void onFail(int code, String msg) {
        // 添加竞价的日志
        outer.results.add(outer.handler.buildBiddingLog(new AdParamWrapper(outer.request, outer.strategy)));
        tracker.recordFailure(code, msg);
        // Removed so a later lookup for this id finds no tracker for the failed attempt.
        AbsAdHandler.getTimeoutCallbacks(outer.handler).remove(outer.strategy.getSelectedStrategy().getId());
        outer.logBuilder.append("\n").append("posId=" + outer.posId + ",request platform = " + outer.platform + ",failMsg: ").append(msg);

        // 请求开屏广告下一条
        AdSelectStrategyBean selectStrategy = AdStrategySelector.selectStrategy(outer.strategy);
        StrategyLogger.logSelectionResult("AbsAdHandler.absShowSplashAd() ->  请求失败，请求下一条策略", selectStrategy);
        int nextAttempt = outer.handler.incrementIfNot(outer.useBidding, outer.attemptIndex);
        int nextCount = outer.handler.incrementIf(outer.useBidding, outer.countValue);
        // Same deadline and shared log as before; no timeout check is made here.
        AbsAdHandler.absRequestSplashAdHelper(outer.handler, outer.logBuilder, outer.requestStartTime, outer.timeoutMillis, outer.request, selectStrategy, outer.splashWrapper, nextAttempt, nextCount, outer.useBidding, outer.results, outer.callback);
    }
}
