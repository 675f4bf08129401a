/*
 * Singleton gate in front of the main AbsAdHandler for reward videos. setAdManagerClass stores the
 * platform bean and adds it once to the shared manager list. Request and splash calls proceed only
 * when the request's adMold is 1 and the position has a strategy on that platform; otherwise the
 * listener gets a failure. Passing requests, and the other calls here, go unchanged to the main
 * handler. setAdManagerClass must run first, since without a bean every gated call fails.
 */
package com.ixlefen.cooperate.adsdk.manager.handler;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdManagerClassBean;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdShowReportWrapper;
import com.ixlefen.cooperate.adsdk.model.AdSizeWrapper;
import com.ixlefen.cooperate.adsdk.view.AdLayout;
import com.tencent.mars.xlog.Log;

import adhandler.AdBaseHandler;
import adhandler.RewardVideoHandler;
import ads.AdInteractionListener;
import ads.AdParamListener;

/**
 * 激励视频平台：登记的激励视频平台作为主广告处理器里的一个平台创建，
 * 激励视频（adMold 1）的请求只走该平台配置的策略
 */
public class RewardVideoHandlerImpl implements RewardVideoHandler {
    private static final String TAG = "TAG_AdManager.RewardVideoHandler";
    public static volatile RewardVideoHandler instance;

    /**
     * Null until setAdManagerClass runs; while null, shouldUseRewardVideo always returns false.
     */
    public AdManagerClassBean managerClassBean;
    public Context context;

    public static RewardVideoHandler getInstance() {
        if (instance == null) {
            synchronized (RewardVideoHandlerImpl.class) {
                if (instance == null) {
                    instance = new RewardVideoHandlerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the main handler that does all the actual platform work.
     */
    public final AdBaseHandler mainHandler() {
        return AbsAdHandler.getInstance();
    }

    @Override
    public void attachContext(Context context) {
        // The application context keeps this singleton from holding an Activity.
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public void setAdManagerClass(AdManagerClassBean managerClassBean) {
        this.managerClassBean = managerClassBean;
        // Registered only if not already in the shared list, judged by equals.
        if (managerClassBean != null && !AbsAdHandler.managerClassBeans.contains(managerClassBean)) {
            AbsAdHandler.managerClassBeans.add(managerClassBean);
        }
    }

    @Override
    public boolean shouldUseRewardVideo(AdRequestParam adRequestParam, AdConfigDataResponse.PositionsBean positionsBean) {
        if (managerClassBean == null || adRequestParam == null || positionsBean == null
                || adRequestParam.getAdMold() != 1 || positionsBean.getStrategies() == null) {
            return false;
        }
        for (AdConfigDataResponse.PositionsBean.StrategiesBean strategy : positionsBean.getStrategies()) {
            if (strategy != null && strategy.getPlatform() == managerClassBean.getPlatForm()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void requestAdShowData(Context context, AdConfigDataResponse.PositionsBean positionsBean, AdRequestParam adRequestParam, AdSizeWrapper size, AdParamListener listener) {
        // When the gate fails, the caller hears one failure and nothing is requested.
        if (!shouldUseRewardVideo(adRequestParam, positionsBean)) {
            if (listener != null) {
                listener.onFail("RewardVideoHandler.requestAdShowData() -> 没有激励视频平台的策略");
            }
            return;
        }
        Log.d(TAG, "requestAdShowData platform " + managerClassBean.getPlatForm());
        // The whole positionsBean is passed on unchanged.
        mainHandler().requestAdShowData(context, positionsBean, adRequestParam, size, listener);
    }

    @Override
    public void showSplashAd(AdConfigDataResponse.PositionsBean positionsBean, AdRequestParam adRequestParam, AdInteractionListener listener) {
        // Same gate as the request path, with the failure sent to the interaction listener.
        if (!shouldUseRewardVideo(adRequestParam, positionsBean)) {
            if (listener != null) {
                listener.onFail("RewardVideoHandler.showSplashAd() -> 没有激励视频平台的策略");
            }
            return;
        }
        mainHandler().showSplashAd(positionsBean, adRequestParam, listener);
    }

    @Override
    public void addAdViewToContainer(AdLayout adLayout, AdParamWrapper adParamWrapper, AdInteractionListener listener, boolean isClick) {
        // Not gated; it always goes to the main handler.
        mainHandler().addAdViewToContainer(adLayout, adParamWrapper, listener, isClick);
    }

    @Override
    public void updateAgreePrivacyStrategy(boolean privacyAgreed) {
        // 平台由主处理器创建，隐私标记也由主处理器下发
        mainHandler().updateAgreePrivacyStrategy(privacyAgreed);
    }

    @Override
    public void setPersonalizedRecommend(boolean isPersonalized) {
        mainHandler().setPersonalizedRecommend(isPersonalized);
    }

    @Override
    public void reportAdShowData(AdShowReportWrapper adShowReportWrapper) {
        // Reports are forwarded as they are.
        mainHandler().reportAdShowData(adShowReportWrapper);
    }
}
