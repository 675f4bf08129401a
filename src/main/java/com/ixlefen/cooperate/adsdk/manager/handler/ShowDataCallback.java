/*
 * Receives the ad manager while fetching show data for an ad, and either asks the manager for that
 * data or moves to the next strategy. The strategy travels in a shared AdParamWrapper that is
 * updated in place before each retry through AbsAdHandler.absAdRequestShowDataHelper. The results
 * list and StringBuilder log gather entries from every step of the chain. ShowDataResultCallback
 * finishes a started request using this object's fields.
 */
package com.ixlefen.cooperate.adsdk.manager.handler;

import android.content.Context;

import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.manager.AbsAdManager;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import java.lang.ref.WeakReference;
import java.util.List;

import ads.AdManagerCallback;
import ads.AdParamListener;
import ads.FailListener;

import ad.helper.AdStrategySelector;
import ad.helper.StrategyLogger;

/**
 * Callback for requesting ad show data, after SDK is ready.
 */
public class ShowDataCallback implements AdManagerCallback {

    public final AbsAdHandler handler;
    /**
     * One strategy log string is added for each tried strategy, on every path.
     */
    public final List results;
    /**
     * Changed by every retry, so after a fallback it no longer holds the strategy this callback
     * was built with; the strategy field keeps that one.
     */
    public final AdParamWrapper wrapper;
    public final StringBuilder logBuilder;
    public final AdSelectStrategyBean strategy;
    public final WeakReference contextRef;
    /**
     * Start of the first attempt; startTime plus timeoutMillis is the deadline for the whole
     * chain.
     */
    public final long startTime;
    public final long timeoutMillis;
    public final AdParamListener callback;

    public ShowDataCallback(AbsAdHandler handler,
                            List results,
                            AdParamWrapper wrapper,
                            StringBuilder logBuilder,
                            AdSelectStrategyBean strategy,
                            WeakReference contextRef,
                            long startTime,
                            long timeoutMillis,
                            AdParamListener callback) {
        this.handler = handler;
        this.results = results;
        this.wrapper = wrapper;
        this.logBuilder = logBuilder;
        this.strategy = strategy;
        this.contextRef = contextRef;
        this.startTime = startTime;
        this.timeoutMillis = timeoutMillis;
        this.callback = callback;
    }

    @Override
    public void onManagerReady(AbsAdManager manager) {
        // This path retries without a deadline check and without logging a failure message.
        if (manager == null) {
            results.add(handler.buildStrategyLogString(wrapper));
            logBuilder.append("\n").append("platform = ").append(strategy.getSelectedStrategy().getPlatform());
            // 请求合成广告下一条
            AdSelectStrategyBean selectStrategy = AdStrategySelector.selectStrategy(strategy);
            // The next strategy reaches the helper only through the wrapper, so it must be set
            // first.
            wrapper.setAdSelectStrategyBean(selectStrategy);
            AbsAdHandler.absAdRequestShowDataHelper(handler, contextRef, logBuilder, startTime, timeoutMillis, wrapper, results, callback);
            return;
        }

        StrategyLogger.logSelectionResult("AbsAdHandler.absAdRequestShowData() -> start thread:" + Thread.currentThread(), strategy);

        // get() returns null once the context has been collected; the cast is needed because the
        // reference is raw.
        manager.requestAdShowData((Context) contextRef.get(), wrapper, new ShowDataResultCallback(this));

    }

    @Override
    public void onFail(String failMsg) {
        Log.d("TAG_AdManager.AbsAdHandler", "" + failMsg);
        results.add(handler.buildStrategyLogString(wrapper));
        logBuilder.append("\n").append("platform = ").append(strategy.getSelectedStrategy().getPlatform()).append("\n").append(failMsg);
        long nowTime = System.currentTimeMillis();
        // 超时，回调
        if (nowTime - startTime > timeoutMillis) {
            FailListener failListener = callback;
            if (failListener != null) {
                failListener.onFail(logBuilder.toString());
            }
        } else {
            // 请求合成广告下一条
            AdSelectStrategyBean selectStrategy = AdStrategySelector.selectStrategy(strategy);
            wrapper.setAdSelectStrategyBean(selectStrategy);
            AbsAdHandler.absAdRequestShowDataHelper(handler, contextRef, logBuilder, startTime, timeoutMillis, wrapper, results, callback);
        }
    }
}
