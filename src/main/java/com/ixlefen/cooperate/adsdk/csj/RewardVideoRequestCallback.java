/*
 * Receives the TTAdNative handle for a reward-video request. With a handle it builds a
 * CSJAdRewardVideoView and starts its download with the weak reference and request parameters. It
 * passes that view and itself to RewardVideoDownloadListener so that the result can be saved on
 * the manager. Without a handle, or on onFail2, the cache listener gets a failure.
 */
package com.ixlefen.cooperate.adsdk.csj;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.ixlefen.cooperate.adsdk.csj.view.CSJAdRewardVideoView;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import java.lang.ref.WeakReference;

import adcallback.RewardVideoCacheListener;

import ad.helper.StrategyLogger;

/**
 * @ClassName RewardVideoRequestCallback
 * @Deprecation 激励视频的广告请求回调
 */
class RewardVideoRequestCallback implements CSJAdManager.TTAdNativeCallback {

    /**
     * manager, bean and cacheListener are package-private so that RewardVideoDownloadListener can
     * reach them.
     */
    final CSJAdManager manager;
    final AdSelectStrategyBean bean;
    final RewardVideoCacheListener cacheListener;
    /**
     * Passed unchanged to downloadRewardVideo; its referent is not read here.
     */
    private final WeakReference reference;
    private final AdRequestParam param;

    RewardVideoRequestCallback(CSJAdManager manager, AdSelectStrategyBean bean, RewardVideoCacheListener cacheListener,
                               WeakReference reference, AdRequestParam param) {
        this.manager = manager;
        this.bean = bean;
        this.cacheListener = cacheListener;
        this.reference = reference;
        this.param = param;
    }

    @Override
    public void onSuccess2(TTAdNative ttAdNative) {
        if(ttAdNative == null){
            // Only the null-handle case logs; onFail2 sends the same failure message without
            // logging.
            StrategyLogger.logSelectedStrategy("CSJAdManager", "downloadRewardVideo() -> error = 广告配置数据错误",
                    bean);
            if(this.cacheListener!=null){
                this.cacheListener.onFail("CSJAdManager.downloadRewardVideo() -> mTTAdNative == null");
            }
        }else {
            CSJAdRewardVideoView view = new CSJAdRewardVideoView(ttAdNative);
            view.downloadRewardVideo(reference, param, bean, new RewardVideoDownloadListener(this, view));
        }
    }

    @Override
    public void onFail2() {
        if(this.cacheListener!=null){
            this.cacheListener.onFail("CSJAdManager.downloadRewardVideo() -> mTTAdNative == null");
        }
    }
}
