/*
 * Ends one reward-video cache attempt. Success hands a parameter wrapper to the cache callback.
 * Failure either stops at the deadline or retries with the next strategy.
 */
package com.ixlefen.cooperate.adsdk.manager.handler;

import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import ads.FailListener;

import adcallback.RewardVideoCacheListener;

import ad.helper.AdReportHelper;
import ad.helper.AdStrategySelector;
import ad.helper.StrategyLogger;

/**
 * Callback for reward video cache result.
 */
public class DownloadRewardVideoResultCallback implements RewardVideoCacheListener {

    public final DownloadRewardVideoCallback outer;

    public DownloadRewardVideoResultCallback(DownloadRewardVideoCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onFail(String failMsg) {
        StrategyLogger.logFailure(failMsg);
        long adPosition = outer.request.getAdPosition();
        // Every failure is reported, whether or not a retry follows.
        AdReportHelper.reportAdError(adPosition, outer.request, outer.strategy.getSelectedStrategy(), "", failMsg);
        outer.logBuilder.append("\n").append(failMsg);
        long nowTime = System.currentTimeMillis();
        // 超时，回调
        if (nowTime - outer.startTime > outer.timeoutMillis) {
            FailListener failListener = outer.cacheCallback;
            if (failListener != null) {
                // Only this attempt's message is passed on here, not the accumulated log.
                failListener.onFail(failMsg);
            }
        } else {
            // 请求下一个缓存广告
            AdSelectStrategyBean selectStrategy = AdStrategySelector.selectStrategy(outer.strategy);
            AbsAdHandler.absDownloadVideoHelper(outer.handler, outer.contextRef, outer.logBuilder, outer.request, selectStrategy, outer.startTime, outer.timeoutMillis, outer.cacheCallback);
        }
    }

    @Override
    public void onSuccess() {
        StrategyLogger.logSelectionResult("AbsAdHandler.downloadRewardVideo() -> success", outer.strategy);
        if (null != outer.cacheCallback) {
            // The wrapper is built from the strategy that succeeded and the original request.
            outer.cacheCallback.onVideoReady(AdStrategySelector.buildParamWrapper(outer.strategy, outer.request, 2));
        }
    }
}
