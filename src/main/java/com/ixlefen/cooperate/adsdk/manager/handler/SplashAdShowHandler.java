/*
 * Listener for a combined splash request. A result is ignored once the timeout has already dropped
 * the request's key from AbsAdHandler.splashCallbacks. Otherwise it removes that key, takes the
 * winning strategy and its platform, and finds the platform's manager and the Activity. It then
 * posts a ShowSplashAdRunnable to the UI thread. Any missing piece, and any failure, goes to the
 * caller's listener.
 */
package com.ixlefen.cooperate.adsdk.manager.handler;

import android.app.Activity;

import com.ixlefen.cooperate.adsdk.manager.AbsAdManager;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;
import com.tencent.mars.xlog.Log;

import com.qq.reader.core.utils.ActivityUtils2;
import ads.AdInteractionListener;
import ads.AdParamListener;
import threading.MainThreadRunner;

/**
 * 开屏广告合成请求的结果：有广告时在主线程用胜出的平台展示，失败时通知调用方。
 * 超时由 AbsAdHandler 的超时消息先回调，之后到达的结果不再回调调用方
 */
public class SplashAdShowHandler implements AdParamListener {
    private static final String TAG = "TAG_AdManager.AbsAdHandler";

    public final AbsAdHandler handler;
    public final AdInteractionListener listener;
    public final AdSplashAdWrapper splashWrapper;
    public final AdRequestParam request;
    /**
     * Key into AbsAdHandler.splashCallbacks; -1 turns off the timeout check.
     */
    public final int requestKey;
    /**
     * 先是开屏广告位的初始策略，请求成功后换成胜出的策略
     */
    public AdSelectStrategyBean strategy;
    /**
     * Platform of the current strategy, so it changes together with strategy.
     */
    public int platform;

    public SplashAdShowHandler(AbsAdHandler handler, AdInteractionListener listener,
                               AdSplashAdWrapper splashWrapper, AdSelectStrategyBean strategy,
                               AdRequestParam request, int requestKey) {
        this.handler = handler;
        this.listener = listener;
        this.splashWrapper = splashWrapper;
        this.strategy = strategy;
        this.request = request;
        this.requestKey = requestKey;
        if (strategy != null && strategy.getSelectedStrategy() != null) {
            this.platform = strategy.getSelectedStrategy().getPlatform();
        }
    }

    /**
     * The key being gone means the timeout path has already answered the caller, so this result
     * must be dropped.
     */
    public final boolean isTimedOut() {
        return requestKey != -1 && !AbsAdHandler.splashCallbacks.containsKey(requestKey);
    }

    @Override
    public void onSuccess(AdParamWrapper adParamWrapper) {
        if (isTimedOut()) {
            Log.d(TAG, "splash ad arrived after timeout, requestKey = " + requestKey);
            return;
        }
        // Removed before any outcome is delivered, so the same request is answered only once.
        handler.removeSplashCallback(requestKey);
        AdSelectStrategyBean winner = adParamWrapper == null ? null : adParamWrapper.getAdSelectStrategyBean();
        if (winner == null || winner.getSelectedStrategy() == null) {
            if (listener != null) {
                listener.onFail("SplashAdShowHandler.onSuccess() -> 没有胜出的策略");
            }
            return;
        }
        strategy = winner;
        platform = winner.getSelectedStrategy().getPlatform();
        AbsAdManager manager = handler.getAdManager(platform);
        // Resolves the Activity from the wrapper's context. A null wrapper yields a null context.
        Activity activity = ActivityUtils2.getActivity(splashWrapper == null ? null : splashWrapper.getContext());
        if (manager == null || activity == null) {
            if (listener != null) {
                listener.onFail("SplashAdShowHandler.onSuccess() -> manager 或 activity 为空");
            }
            return;
        }
        // Showing is posted to the UI thread because this callback may run on another thread.
        MainThreadRunner.runOnUiThread(new ShowSplashAdRunnable(this, manager, activity, winner));
    }

    @Override
    public void onFail(String message) {
        // A late failure is dropped, just like a late success.
        if (isTimedOut()) {
            return;
        }
        handler.removeSplashCallback(requestKey);
        if (listener != null) {
            listener.onFail(message);
        }
    }
}
