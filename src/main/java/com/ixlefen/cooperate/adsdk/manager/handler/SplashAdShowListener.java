/*
 * Forwards splash ad show events to the show handler's listener, updating the tracker and the show
 * and click limits on the way. Both the tracker and the listener may be null, and each event
 * checks for that before using them.
 */
package com.ixlefen.cooperate.adsdk.manager.handler;

import ads.AdEventListener;
import ads.FailListener;

/**
 * Ad event listener for splash ad show.
 */
public class SplashAdShowListener implements AdEventListener {

    public final ShowSplashAdRunnable outer;
    public final AdRequestTracker tracker;

    public SplashAdShowListener(ShowSplashAdRunnable outer, AdRequestTracker tracker) {
        this.outer = outer;
        this.tracker = tracker;
    }

    @Override
    public void onFail(int code, String message) {
        if (tracker != null) {
            tracker.recordFailure(code, message);
        }
        // outer.outer is the SplashAdShowHandler held by the runnable.
        FailListener failListener = outer.outer.listener;
        if (null != failListener) {
            failListener.onFail(message);
        }
    }

    @Override
    public void onShow() {
        if (tracker != null) {
            tracker.recordShow();
        }
        if (null != outer.outer.listener) {
            // 开屏广告显示
            outer.outer.listener.onShow();
        }
    }

    @Override
    public void onComplete() {
        // 更新展示次数
        AbsAdHandler.updateQuantityLimitHelper(outer.outer.handler, outer.outer.strategy);
        // Clearing drops every tracker in the map, not only this strategy's.
        AbsAdHandler.getTimeoutCallbacks(outer.outer.handler).clear();
        if (null != outer.outer.listener) {
            // 开屏广告倒计时结束
            outer.outer.listener.onComplete();
        }
    }

    @Override
    public void onClick(int button) {
        // 更新点击次数
        if (1 == button) {
            AbsAdHandler.updateClickLimitHelper(outer.outer.handler, outer.outer.strategy);
        }
        if (null != outer.outer.listener) {
            // 开屏广告点击
            outer.outer.listener.onClick(button);
        }
    }

    @Override
    public void onClose() {
        if (tracker != null) {
            tracker.recordClose();
        }
        // The platform's listener is removed, then all trackers are cleared.
        AbsAdHandler.removeListenerHelper(outer.outer.handler, outer.outer.platform);
        AbsAdHandler.getTimeoutCallbacks(outer.outer.handler).clear();
    }
}
