/*
 * Loads, caches and plays one rewarded video ad through the ad SDK's TTAdNative, and passes its
 * callbacks on to the app's cache and play listeners. downloadRewardVideo resets state, builds an
 * AdSlot and starts an asynchronous load. When the video is cached, it stores the ad, reports
 * stats, attaches the interaction listener through setAdListener, marks the ad playable and calls
 * cacheListener.onSuccess. playRewardVideo should only follow that success. It stores the play
 * listener, which the interaction callbacks read when they fire, and then shows the ad. release
 * drops the ad so isAdCacheValid turns false, and the bidding methods forward prices and loss
 * notices to the held ad.
 */
package com.ixlefen.cooperate.adsdk.csj.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.core.config.AppConstant;
import com.ixlefen.cooperate.adsdk.manager.bidding.AbsRewardVideoView;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import java.lang.ref.WeakReference;
import java.util.Map;

import ad.helper.AdReportHelper;
import ad.helper.AdStrategySelector;
import ad.helper.AppUtils;
import ad.helper.StrategyLogger;

import adcallback.RewardVideoCacheListener;
import adcallback.RewardVideoPlayListener;

import interaction.InteractionTypeMapper;

public class CSJAdRewardVideoView extends AbsRewardVideoView {

    private TTAdNative tTAdNative; // 穿山甲广告加载入口
    /**
     * Set by playRewardVideo; interaction callbacks read this field at event time, so the listener
     * from the latest play call receives show, close, reward and error events.
     */
    private RewardVideoPlayListener mIAbsRewardVideoPlayListener;
    /**
     * Assigned on load and again on cache, cleared by release; download start does not clear it.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * True only after onRewardVideoCached delivered a non-null ad; reset at download start, on
     * load error and on release.
     */
    private boolean mVideoHasCached;
    /**
     * Cached price where 0 means not yet computed; reset to 0 at each download so the new
     * strategy's price is used.
     */
    private int biddingPrice;
    /**
     * Strategy of the most recent download, stored even when that download fails early; read by
     * getBiddingPrice and getStrategyId.
     */
    private AdSelectStrategyBean mAdSelectStrategyBean;


    public CSJAdRewardVideoView(TTAdNative tTAdNative) {
        this.tTAdNative = tTAdNative;
    }

    /**
     * 广告点击监听器
     *
     * @param activityWeakReference 播放中的界面
     */
    private void setAdListener(final WeakReference<Activity> activityWeakReference,
                               final AdRequestParam adRequestParam,
                               final AdSelectStrategyBean adSelectStrategyBean,
                               TTRewardVideoAd mttRewardVideoAd) {
        // With no live activity, no selected strategy or no ad, no listener is attached, so show,
        // close and reward events never reach the play listener.
        if (AppUtils.isActivityRefGone(activityWeakReference) || !AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean) || mttRewardVideoAd == null) {
            return;
        }
        // Position, strategy and interaction type are captured once, so every callback below
        // reports with the same values.
        final long positionId = adSelectStrategyBean.getPositionsBean().getId();
        final AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean = adSelectStrategyBean.getSelectedStrategy();
        final String interactionType = InteractionTypeMapper.getInteractionName(mttRewardVideoAd.getInteractionType());
        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            // Flags live in this listener instance, and a new instance is made per cached ad, so
            // each ad starts with both false.
            public boolean rewardVerified = false;
            public boolean rewardGranted = false;

            @Override
            public void onAdShow() {
                StrategyLogger.logSelectedStrategy("CSJAdManager",
                        "CSJAdRewardVideoView.loadRewardVideo() -> onRewardVideoAdLoad().onAdShow()", adSelectStrategyBean);
                // Show counts as both a request and a cache stat, built with the current bidding
                // price.
                Map map = AdReportHelper.buildStatParamsWithValue(positionId, adRequestParam,
                        strategiesBean, interactionType, null, String.valueOf(getBiddingPrice()));
                AdReportHelper.reportAdRequest(String.valueOf(positionId + ""), map);
                AdReportHelper.reportAdCacheStat(String.valueOf(positionId + ""), map);
                if (mIAbsRewardVideoPlayListener != null) {
                    mIAbsRewardVideoPlayListener.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                StrategyLogger.logSelectedStrategy("CSJAdManager",
                        "CSJAdRewardVideoView.loadRewardVideo() -> onRewardVideoAdLoad().onAdVideoBarClick()", adSelectStrategyBean);
                Map map = AdReportHelper.buildStatParamsWithValue(positionId, adRequestParam,
                        strategiesBean, interactionType, null, String.valueOf(getBiddingPrice()));
                // A bar click sends track and notify reports with the same parameter map.
                AdReportHelper.reportAdTrack(String.valueOf(positionId + ""), map);
                AdReportHelper.reportAdNotify(String.valueOf(positionId + ""), map);
            }

            @Override
            public void onAdClose() {
                StrategyLogger.logSelectedStrategy("CSJAdManager",
                        "CSJAdRewardVideoView.loadRewardVideo() -> onRewardVideoAdLoad().onAdClose()", adSelectStrategyBean);
                if (mIAbsRewardVideoPlayListener != null) {
                    // Passes whether a verified reward arrived, so the caller can tell a completed
                    // reward from an early close.
                    mIAbsRewardVideoPlayListener.onAdClose(rewardVerified);
                }
            }

            @Override
            public void onVideoComplete() {
                StrategyLogger.logSelectedStrategy("CSJAdManager",
                        "CSJAdRewardVideoView.loadRewardVideo() -> onRewardVideoAdLoad().onPlayComplete()", adSelectStrategyBean);
                // Two finish reports are sent that differ only in the last argument; both run on
                // every completion.
                AdReportHelper.reportFinish(positionId, adRequestParam, adSelectStrategyBean.getSelectedStrategy(), interactionType, 1);
                AdReportHelper.reportFinish(positionId, adRequestParam, adSelectStrategyBean.getSelectedStrategy(), interactionType, 2);
                if (mIAbsRewardVideoPlayListener != null) {
                    mIAbsRewardVideoPlayListener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
                StrategyLogger.logSelectedStrategy("CSJAdManager",
                        "CSJAdRewardVideoView.loadRewardVideo() -> onRewardVideoAdLoad().onVideoError()", adSelectStrategyBean);
                if (mIAbsRewardVideoPlayListener != null) {
                    // Playback errors reach the play listener as onFail, not as a close.
                    mIAbsRewardVideoPlayListener.onFail("CSJAdRewardVideoView.setAdListener() -> onVideoError()");
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, final int rewardAmount, final String rewardName, int errorCode, String errorMsg) {
                StrategyLogger.logSelectedStrategy("CSJAdManager",
                        "CSJAdRewardVideoView.loadRewardVideo() -> onRewardVideoAdLoad().onRewardVerify()", adSelectStrategyBean);
                // An unverified result changes no flag and grants nothing, so a later close
                // reports false unless a verified call came earlier.
                if (!rewardVerify) {
                    return;
                }
                rewardVerified = true;
                // 奖励只发放一次
                if (!rewardGranted) {
                    rewardGranted = true;
                    if (mIAbsRewardVideoPlayListener != null) {
                        mIAbsRewardVideoPlayListener.onReward();
                    }
                }
            }

            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onRewardArrived(boolean b, int i, Bundle bundle) {
            }
        });
    }

    @Override
    public void downloadRewardVideo(final WeakReference<Activity> activityWeakReference,
                                    final AdRequestParam adRequestParam,
                                    final AdSelectStrategyBean adSelectStrategyBean,
                                    final RewardVideoCacheListener cacheListener
    ) {
        // State is reset before the checks, so a failed or repeated download never leaves
        // isAdCacheValid true from an earlier ad.
        mVideoHasCached = false;
        biddingPrice = 0;
        mAdSelectStrategyBean = adSelectStrategyBean;
        if (AppUtils.isActivityRefGone(activityWeakReference) || tTAdNative == null
                || !AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
            StrategyLogger.logSelectedStrategy("CSJAdManager",
                    "CSJAdRewardVideoView.loadRewardVideo() -> error = tTAdNative||activity==null", adSelectStrategyBean);
            if (cacheListener != null) {
                cacheListener.onFail("CSJAdRewardVideoView.downloadRewardVideo() -> activity==null||tTAdNative==null||没有可用策略");
            }
            return;
        }
        final long positionId = AdStrategySelector.getSelectedPositionId(adSelectStrategyBean);
        final AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean = adSelectStrategyBean.getSelectedStrategy();

        // Screen size from AppConstant is preferred; a value of 0 or below, as when unset, falls
        // back to measuring through the activity.
        int width = AppConstant.screenWidth;
        int height = AppConstant.screenHeight;
        if (width <= 0) {
            width = DisplayUtils.getScreenWidth(activityWeakReference.get());
        }
        if (height <= 0) {
            height = DisplayUtils.getScreenHeight(activityWeakReference.get());
        }
        Log.d("CSJAdManager", "width " + width + ",height=" + height);

        // The SDK code id comes from the selected strategy's posid; the pixel size is converted to
        // dp because the express size is expected in dp.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adSelectStrategyBean.getSelectedStrategy().getPosid())
                //是否支持deepLink,是否可以跳转到第三方应用
                .setSupportDeepLink(true)
                //模板广告需要设置期望的广告view的大小，即用户的广告区域大小(单位为dp)
                .setExpressViewAcceptedSize(DisplayUtils.pxToDp(activityWeakReference.get(), width), DisplayUtils.pxToDp(activityWeakReference.get(), height))
                //用户id，用于track埋点上报
                .setUserID(CommonUtility.getUserId())
                .setMediaExtra("")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        // 上报统计逻辑
        AdReportHelper.reportAdClick(adRequestParam, strategiesBean);
        // 记录开始加载的时间，用于上报加载耗时
        final long startTime = System.currentTimeMillis();
        // Callbacks arrive later; startTime and the final parameters are captured for them.
        tTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            // 加载广告失败回调
            @Override
            public void onError(int i, String s) {
                StrategyLogger.logSelectedStrategy("CSJAdManager",
                        "CSJAdRewardVideoView.loadRewardVideo() -> loadRewardVideoAd() error : code = " + i + ",message = " + s, adSelectStrategyBean);
                // A load error leaves the view unplayable, and only cacheListener hears of it.
                mVideoHasCached = false;
                if (cacheListener != null) {
                    cacheListener.onFail("CSJAdRewardVideoView.downloadRewardVideo() -> loadRewardVideoAd() error : code = " + i + ",message = " + s);
                }
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                StrategyLogger.logSelectedStrategy("CSJAdManager",
                        "CSJAdRewardVideoView.loadRewardVideo() -> onRewardVideoAdLoad()", adSelectStrategyBean);
                // Loading alone does not make the ad playable; only the cache callback sets
                // mVideoHasCached.
                mttRewardVideoAd = ad;
            }

            // The no-argument cache callback is ignored; the overload with the ad does the work.
            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(final TTRewardVideoAd ad) {
                StrategyLogger.logSelectedStrategy("CSJAdManager",
                        "CSJAdRewardVideoView.loadRewardVideo() -> onRewardVideoCached()", adSelectStrategyBean);
                mttRewardVideoAd = ad;
                // A null cached ad fails the cache listener and leaves mVideoHasCached false.
                if (mttRewardVideoAd == null) {
                    if (cacheListener != null) {
                        cacheListener.onFail("CSJAdRewardVideoView.loadRewardVideo() -> mttRewardVideoAd == null");
                    }
                    return;
                }
                // 上报缓存广告素材成功的埋点
                getBiddingPrice();
                final String interactionType = InteractionTypeMapper.getInteractionName(mttRewardVideoAd.getInteractionType());
                AdReportHelper.reportAdAction(adRequestParam, strategiesBean, interactionType, String.valueOf(getBiddingPrice()));
                long eventCostTime = System.currentTimeMillis();
                // Load duration in ms, e.g. start 1000 and cache at 3500 gives 2500.
                AdReportHelper.reportDuration(positionId, adRequestParam, strategiesBean, interactionType, eventCostTime - startTime);
                // The listener is attached before the ad is marked cached and success is reported,
                // so a play started from onSuccess already has callbacks wired.
                setAdListener(activityWeakReference, adRequestParam, adSelectStrategyBean, mttRewardVideoAd);
                mVideoHasCached = true;
                if (cacheListener != null) {
                    cacheListener.onSuccess();
                }
            }
        });
    }

    /**
     * 广告是否可用
     */
    @Override
    public boolean isAdCacheValid() {
        // Both are needed: after a new download starts, the old ad may still be held while the
        // flag is false.
        return mVideoHasCached && mttRewardVideoAd != null;
    }

    /**
     * 广告播放
     */
    @Override
    public void playRewardVideo(WeakReference<Activity> activityRef, RewardVideoPlayListener mIAbsRewardVideoPlayListener) {
        // Stored before the checks, so the listener also gets the onFail below.
        this.mIAbsRewardVideoPlayListener = mIAbsRewardVideoPlayListener;
        if (AppUtils.isActivityRefGone(activityRef) || !isAdCacheValid()) {
            if (this.mIAbsRewardVideoPlayListener != null) {
                this.mIAbsRewardVideoPlayListener.onFail("CSJAdRewardVideoView.playRewardVideo() -> activity被销毁||没有可播放的视频");
            }
            return;
        }

        // The activity was just checked as present, so get() returns the live activity here.
        mttRewardVideoAd.showRewardVideoAd(activityRef.get());
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // Only the ad and flag are cleared; the play listener, price and strategy stay until the
        // next download.
        mVideoHasCached = false;
        mttRewardVideoAd = null;
    }


    @Override
    public int getBiddingPriceOrigin() {
        if (mttRewardVideoAd != null && mttRewardVideoAd.getMediaExtraInfo() != null) {
            // The price comes from the SDK's media extra map; a missing or non-integer "price"
            // value throws inside the cast, and the catch turns that into 0.
            try {
                return (int) mttRewardVideoAd.getMediaExtraInfo().get("price");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public long getStrategyId() {
        // Returns 0 when no download has stored a strategy or none was selected.
        if (mAdSelectStrategyBean != null && mAdSelectStrategyBean.getSelectedStrategy() != null) {
            return mAdSelectStrategyBean.getSelectedStrategy().getId();
        }
        return 0;
    }

    @Override
    public int getBiddingPrice() {
        // 0 is the "not computed" sentinel, so a strategy whose price is itself 0 is recomputed on
        // every call.
        if (biddingPrice == 0) {
            biddingPrice = getBiddingPriceByStrategy(mAdSelectStrategyBean);
        }
        return biddingPrice;
    }

    @Override
    public String getPlatformName() {
        // Fixed identifiers for this ad source, used by the bidding layer.
        return "csj";
    }

    @Override
    public int getPlatform() {
        return 2;
    }

    @Override
    public void setPrice(int price) {
        // Price calls are dropped when no ad is held, e.g. after release.
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.setPrice((double) price);
        }
    }

    @Override
    public void win(int winPrice) {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.win(0.0);
        }
    }

    @Override
    public void loss(int winBidderId, int lossCode, String lossReason, String winBidder) {
        // Loss is forwarded and logged only while an ad is held; otherwise nothing happens.
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.loss((double) winBidderId, lossReason, winBidder);
            com.tencent.mars.xlog.Log.d("CSJAdManager", this + " loss, winPrice=" + winBidderId + ",windBidder=" + winBidder
                    + ",lossCode=" + lossCode
                    + ",lossReason=" + lossReason);
        }
    }

}
