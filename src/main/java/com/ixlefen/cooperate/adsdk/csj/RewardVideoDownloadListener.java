/*
 * Receives the outcome of CSJAdRewardVideoView.downloadRewardVideo for a
 * RewardVideoRequestCallback. A success is logged, the downloaded view is saved in the manager
 * under the strategy bean, and then the caller's cache listener is told. A failure is logged and
 * its message passed on without saving anything.
 */
package com.ixlefen.cooperate.adsdk.csj;

import com.ixlefen.cooperate.adsdk.csj.view.CSJAdRewardVideoView;

import adcallback.RewardVideoCacheListener;

import ad.helper.StrategyLogger;

/**
 * @ClassName RewardVideoDownloadListener
 * @Deprecation 激励视频的广告请求回调
 */
class RewardVideoDownloadListener implements RewardVideoCacheListener {

    private final RewardVideoRequestCallback requestCallback;
    /**
     * The view that ran the download, kept so that it can be handed to the manager on success.
     */
    private final CSJAdRewardVideoView view;

    RewardVideoDownloadListener(RewardVideoRequestCallback requestCallback, CSJAdRewardVideoView view) {
        this.requestCallback = requestCallback;
        this.view = view;
    }

    @Override
    public void onFail(String msg) {
        StrategyLogger.logSelectedStrategy("CSJAdManager", "downloadRewardVideo() -> onFail()",
                requestCallback.bean);
        if (requestCallback.cacheListener != null) {
            requestCallback.cacheListener.onFail(msg);
        }
    }

    @Override
    public void onSuccess() {
        StrategyLogger.logSelectedStrategy("CSJAdManager", "downloadRewardVideo() -> onSuccess()",
                requestCallback.bean);
        this.requestCallback.manager.saveVideoAd(view, requestCallback.bean);
        if (this.requestCallback.cacheListener != null) {
            this.requestCallback.cacheListener.onSuccess();
        }
    }
}
