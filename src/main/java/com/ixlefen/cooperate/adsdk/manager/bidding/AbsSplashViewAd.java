package com.ixlefen.cooperate.adsdk.manager.bidding;

import android.app.Activity;

import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.StrategyProperties;

import ads.AdEventListener;
import ads.AdRequestCallback;

/**
 * 平台的开屏广告：先加载，再在页面上展示
 */
public abstract class AbsSplashViewAd extends AbsCommonAd {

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
        if (properties == null || properties.getRequestTimeout() <= 0) {
            return defaultTimeout;
        }
        return properties.getRequestTimeout();
    }
}
