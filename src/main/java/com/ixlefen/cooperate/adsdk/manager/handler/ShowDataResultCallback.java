/*
 * Completes one show-data request. Success updates the show count and passes the wrapper to the
 * caller. Failure either ends at the shared deadline or retries with the next strategy.
 */
package com.ixlefen.cooperate.adsdk.manager.handler;

import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import ads.FailListener;

import adcallback.AdShowDataCallback;

import ad.helper.AdStrategySelector;
import ad.helper.StrategyLogger;

/**
 * Callback for ad show data result.
 */
public class ShowDataResultCallback implements AdShowDataCallback {

    public final ShowDataCallback outer;

    public ShowDataResultCallback(ShowDataCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(AdSelectStrategyBean bean) {
        StrategyLogger.logSelectionResult("AbsAdHandler.absAdRequestShowData() -> success", bean);
        // 更新展示次数
        AbsAdHandler.updateQuantityLimitHelper(outer.handler, bean);
        // The log string is built from the wrapper, which holds the strategy of this attempt.
        outer.results.add(outer.handler.buildStrategyLogString(outer.wrapper));
        if (null != outer.callback) {
            outer.callback.onSuccess(outer.wrapper);
        }
    }

    @Override
    public void onFail(String failMsg) {
        StrategyLogger.logFailure(failMsg);
        outer.results.add(outer.handler.buildStrategyLogString(outer.wrapper));
        outer.logBuilder.append("\n").append(failMsg);
        long nowTime = System.currentTimeMillis();
        // 超时，回调
        if (nowTime - outer.startTime > outer.timeoutMillis) {
            FailListener failListener = outer.callback;
            if (failListener != null) {
                // The caller receives the full accumulated log.
                failListener.onFail(outer.logBuilder.toString());
            }
        } else {
            // 请求合成广告下一条
            AdSelectStrategyBean selectStrategy = AdStrategySelector.selectStrategy(outer.strategy);
            outer.wrapper.setAdSelectStrategyBean(selectStrategy);
            AbsAdHandler.absAdRequestShowDataHelper(outer.handler, outer.contextRef,
                    outer.logBuilder, outer.startTime, outer.timeoutMillis, outer.wrapper, outer.results, outer.callback);
        }
    }
}
