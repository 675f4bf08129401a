/*
 * Splash ad base class: subclasses call the check methods before loading or showing. checkParams
 * returns the first failed condition as text, or null when all pass. The load path reports
 * failures through the request callback and the show path through the event listener, both with
 * CODE_PARAM_ERROR and the message prefixed by the caller's tag.
 */
package com.ixlefen.cooperate.adsdk.manager.bidding;

import android.app.Activity;

import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;
import com.ixlefen.cooperate.adsdk.model.StrategyProperties;
import com.tencent.mars.xlog.Log;

import ad.helper.AdStrategySelector;
import ads.AdEventListener;
import ads.AdRequestCallback;

/**
 * 平台的开屏广告：先加载，再在页面上展示
 */
public abstract class AbsSplashViewAd extends AbsCommonAd {
    /**
     * Code passed to onFail whenever the parameter checks fail.
     */
    public static final int CODE_PARAM_ERROR = 20233002;

    /**
     * 本次开屏请求的超时（毫秒）
     */
    protected long mTimeout;

    public abstract void loadSplash(Activity activity, AdRequestCallback callback);

    public abstract void showSplash(Activity activity, AdEventListener adEventListener);

    /**
     * 策略配置的请求超时（毫秒），没有配置时用平台默认值
     */
    public long getRequestTimeout(AdSelectStrategyBean adSelectStrategyBean, long defaultTimeout) {
        if (adSelectStrategyBean == null || adSelectStrategyBean.getSelectedStrategy() == null) {
            return defaultTimeout;
        }
        StrategyProperties properties = adSelectStrategyBean.getSelectedStrategy().getStrategyProperties();
        // A missing or non-positive configured timeout falls back: 0 gives defaultTimeout, while
        // 3000 gives 3000.
        if (properties == null || properties.getRequestTimeout() <= 0) {
            return defaultTimeout;
        }
        return properties.getRequestTimeout();
    }

    /**
     * 请求/展示开屏所需的参数是否齐全：页面还在、有请求参数和选中的策略、开屏容器可用
     */
    public final String checkParams(Activity activity, AdRequestParam adRequestParam,
                                    AdSelectStrategyBean adSelectStrategyBean, AdSplashAdWrapper adSplashAdWrapper) {
        // Checks run in order and the first failure wins, so an activity that is finishing is
        // reported even when the other arguments are also bad.
        if (activity == null || activity.isFinishing()) {
            return "activity is null or finishing";
        }
        if (adRequestParam == null) {
            return "adRequestParam is null";
        }
        if (!AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
            return "no selected strategy";
        }
        if (adSplashAdWrapper == null || !adSplashAdWrapper.isAvalid()) {
            return "splash container is not valid";
        }
        return null;
    }

    public boolean checkLoadParamCorrect(String tag, Activity activity, AdRequestParam adRequestParam,
                                         AdSelectStrategyBean adSelectStrategyBean,
                                         AdSplashAdWrapper adSplashAdWrapper, AdRequestCallback callback) {
        String error = checkParams(activity, adRequestParam, adSelectStrategyBean, adSplashAdWrapper);
        if (error == null) {
            return true;
        }
        // The callback receives the tag joined to the reason, e.g. "tag -> no selected strategy",
        // and the message is also logged.
        callbackLoadFail(CODE_PARAM_ERROR, tag + " -> " + error, callback);
        return false;
    }

    public void callbackLoadFail(int code, String message, AdRequestCallback callback) {
        Log.e("AbsSplashViewAd", message);
        if (callback != null) {
            callback.onFail(code, message);
        }
    }

    public boolean checkShowParamCorrect(String tag, Activity activity, AdRequestParam adRequestParam,
                                         AdSelectStrategyBean adSelectStrategyBean,
                                         AdSplashAdWrapper adSplashAdWrapper, AdEventListener listener) {
        String error = checkParams(activity, adRequestParam, adSelectStrategyBean, adSplashAdWrapper);
        if (error == null) {
            return true;
        }
        // Unlike the load path, a show failure goes to the event listener, which may be null.
        Log.e("AbsSplashViewAd", tag + " -> " + error);
        if (listener != null) {
            listener.onFail(CODE_PARAM_ERROR, tag + " -> " + error);
        }
        return false;
    }
}
