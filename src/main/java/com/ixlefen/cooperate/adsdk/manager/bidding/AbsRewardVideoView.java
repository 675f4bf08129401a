/*
 * Reward video contract: downloadRewardVideo caches the video and reports through the cache
 * listener, then playRewardVideo plays it. The activity is held by weak reference, so
 * implementations must check it is still present.
 */
package com.ixlefen.cooperate.adsdk.manager.bidding;

import android.app.Activity;

import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import java.lang.ref.WeakReference;

import adcallback.RewardVideoCacheListener;
import adcallback.RewardVideoPlayListener;

/**
 * 平台的激励视频：先下载缓存，再播放
 */
public abstract class AbsRewardVideoView extends AbsCommonAd {

    public abstract void downloadRewardVideo(WeakReference<Activity> activityRef, AdRequestParam adRequestParam,
                                             AdSelectStrategyBean adSelectStrategyBean,
                                             RewardVideoCacheListener cacheListener);

    public abstract void playRewardVideo(WeakReference<Activity> activityRef, RewardVideoPlayListener playListener);
}
