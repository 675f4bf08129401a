/*
 * Wraps one SDK reward-video ad for the bidding framework. downloadRewardVideo builds a
 * TangramRewardAD with an anonymous listener and starts the load. That listener's onADLoad decides
 * whether the loaded ad is usable and tells the cache listener about success or failure.
 * playRewardVideo later stores the play listener and calls showAD only when isAdCacheValid holds.
 * The show, expose, click, reward, complete and close events that follow are logged, reported
 * through AdReportHelper and passed on to that listener. The mVideoHasCached flag and
 * mTangramRewardAD are shared by the load path, the callbacks and release, so playing only
 * succeeds after a successful load and before release.
 */
package com.ixlefen.cooperate.adsdk.gdt.view;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.qq.e.tg.rewardAD.RewardResult;
import com.qq.e.tg.rewardAD.TangramRewardAD;
import com.qq.e.tg.rewardAD.TangramRewardADData;
import com.qq.e.tg.rewardAD.TangramRewardADListener;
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

import helper.GdtAdParamHelper;

import adcallback.RewardVideoCacheListener;
import adcallback.RewardVideoPlayListener;

public class GDTAdRewardVideoView extends AbsRewardVideoView
{

    /**
     * Ad instance created by each downloadRewardVideo call. release sets it to null, which makes
     * isAdCacheValid false and makes getBiddingPriceByStrategy fall back to the base price.
     */
    private TangramRewardAD mTangramRewardAD;

    /**
     * Set true only at the end of onADLoad once all its checks pass. It is cleared at the start of
     * each download and by close, complete, error and release, so it marks a loaded ad that has
     * not yet finished.
     */
    private boolean mVideoHasCached;

    private String appId;

    /**
     * Wall-clock time taken just before loadAD; onADLoad subtracts it to report how long the load
     * took.
     */
    private long startLoadTime;

    /**
     * Stored by playRewardVideo. The callbacks read this field when each event arrives, so events
     * before any play call are logged and reported but not passed on.
     */
    private RewardVideoPlayListener mIAbsRewardVideoPlayListener;

    /**
     * Kept so that getBiddingPrice and getStrategyId, which take no argument, can reach the
     * selected strategy.
     */
    private AdSelectStrategyBean mAdSelectStrategyBean;


    public GDTAdRewardVideoView(String appId)
    {
        this.appId = appId;
    }

    @Override
    public void downloadRewardVideo(WeakReference<Activity> mActivity, final AdRequestParam adRequestParam, final AdSelectStrategyBean adSelectStrategyBean, final RewardVideoCacheListener mRewardVideoCacheListener)
    {
        // Reset before validation, so a failed or repeated request never leaves an earlier ad
        // counted as cached.
        mVideoHasCached = false;
        // Stored before the checks, so even a rejected request replaces the strategy used for
        // price and strategy id.
        mAdSelectStrategyBean = adSelectStrategyBean;
        final long adPosition = AdStrategySelector.getSelectedPositionId(adSelectStrategyBean);
        // Any failed precondition ends the call with one onFail and no SDK object is built.
        // mTangramRewardAD then keeps whatever an earlier call left.
        if (AppUtils.isActivityRefGone(mActivity) || TextUtils.isEmpty(appId) || adRequestParam == null || !AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean))
        {
            if (mRewardVideoCacheListener != null)
            {
                mRewardVideoCacheListener.onFail("GDTAdRewardVideoView.downloadRewardVideo() -> activity被销毁||appId == null||没有可用的策略");
            }
            return;
        }

        final AdConfigDataResponse.PositionsBean.StrategiesBean strategySelect = adSelectStrategyBean.getSelectedStrategy();
        StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdRewardVideoView.load() -> start, AppId = " + appId, adSelectStrategyBean);

        // Built with the application context, not the activity. The listener captures adPosition,
        // adRequestParam, strategySelect and the cache listener of this call, so each load reports
        // against its own request.
        mTangramRewardAD = new TangramRewardAD(mActivity.get().getApplicationContext(), appId, adSelectStrategyBean.getSelectedStrategy().getPosid(),
                new TangramRewardADListener()
                {
                    // Per-load flags. rewardReached is passed to onAdClose. rewardNotified makes
                    // the play listener's onReward fire at most once even if
                    // onReward(RewardResult) arrives more than once.
                    public boolean rewardReached = false;
                    public boolean rewardNotified = false;

                    @Override
                    public void onADPlay(TangramRewardADData tangramRewardADData)
                    {

                    }

                    @Override
                    public void onADClose()
                    {
                        // Clearing the flag makes isAdCacheValid false after close, so the same ad
                        // cannot be played again.
                        mVideoHasCached = false;
                        if (rewardReached)
                        {
                            StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdRewardVideoView.load() -> onADClose():REWARD_VIDEO_COMPLETE", adSelectStrategyBean);
                        } else {
                            StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdRewardVideoView.load() -> onADClose():REWARD_VIDEO_NOT_REACHING_REWARD_TIME", adSelectStrategyBean);
                        }
                        if (mIAbsRewardVideoPlayListener != null)
                        {
                            mIAbsRewardVideoPlayListener.onAdClose(rewardReached);
                        }
                    }

                    @Override
                    public void onADShow()
                    {
                        StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdRewardVideoView.load() -> onADShow()", adSelectStrategyBean);
                        // GDT 展示时回传吧
                        if (mIAbsRewardVideoPlayListener != null)
                        {
                            mIAbsRewardVideoPlayListener.onAdShow();
                        }
                    }

                    @Override
                    public void onADExpose()
                    {
                        StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdRewardVideoView.load() -> onADExpose()", adSelectStrategyBean);

                        // The price string is recomputed at exposure time, so it reflects the ECPM
                        // level the SDK holds at that moment.
                        Map<String, String> stringStringMap = AdReportHelper.buildStatParamsWithValue(adPosition, adRequestParam, strategySelect, null, null,
                                String.valueOf(getBiddingPrice()));

                        // 广告曝光数据回传
                        AdReportHelper.reportAdRequest(adPosition + "", stringStringMap);
                        // Exposure is counted in both the request and the cache statistics with
                        // the same parameter map.
                        AdReportHelper.reportAdCacheStat(adPosition + "", stringStringMap);

                        if (mIAbsRewardVideoPlayListener != null)
                        {
                            mIAbsRewardVideoPlayListener.onADExpose();
                        }
                    }

                    @Override
                    public void onReward()
                    {

                    }

                    @Override
                    public void onADClick()
                    {
                        StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdRewardVideoView.load() -> onADClick()", adSelectStrategyBean);

                        Map<String, String> stringStringMap = AdReportHelper.buildStatParamsWithValue(adPosition, adRequestParam, strategySelect, null, null,
                                String.valueOf(getBiddingPrice()));

                        // 广告点击数据回传
                        AdReportHelper.reportAdTrack(String.valueOf(adPosition), stringStringMap);
                        // A click is reported through both the track and the notify calls, sharing
                        // one map.
                        AdReportHelper.reportAdNotify(String.valueOf(adPosition), stringStringMap);

                        if (mIAbsRewardVideoPlayListener != null)
                        {
                            mIAbsRewardVideoPlayListener.onADClick();
                        }
                    }

                    @Override
                    public void onADComplete() // 播放完成时回调
                    {
                        // Completion also invalidates the cache, so isAdCacheValid is false once
                        // playback finishes.
                        mVideoHasCached = false;
                        StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdRewardVideoView.load() -> onADComplete()", adSelectStrategyBean);

                        // 广告激励视频播放完毕数据回传
                        AdReportHelper.reportFinish(adPosition, adRequestParam, adSelectStrategyBean.getSelectedStrategy(), null, 1);

                        if (mIAbsRewardVideoPlayListener != null)
                        {
                            mIAbsRewardVideoPlayListener.onVideoComplete();
                        }
                    }

                    @Override
                    public void onError(AdError adError)
                    {
                        String text = "";
                        if (adError != null)
                        {
                            text = "code = " + adError.getErrorCode() + " ,msg = " + adError.getErrorMsg();
                        }
                        StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdRewardVideoView.load() -> onError(), error : " + text, adSelectStrategyBean);
                        // An error goes to both the cache listener of this load and the current
                        // play listener, whichever are set.
                        mVideoHasCached = false;
                        if (mRewardVideoCacheListener != null)
                        {
                            mRewardVideoCacheListener.onFail("GDTAdRewardVideoView.downloadRewardVideo() -> onError(), error : " + text);
                        }
                        if (mIAbsRewardVideoPlayListener != null)
                        {
                            mIAbsRewardVideoPlayListener.onFail("GDTAdRewardVideoView.downloadRewardVideo() -> onError(), error : " + text);

                        }

                    }

                    @Override
                    public void onReward(RewardResult rewardResult)
                    {
                        // Set before the once-only check, so onADClose reports the reward as
                        // reached even when no play listener was registered.
                        rewardReached = true;
                        StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdRewardVideoView.load() -> onReward()", adSelectStrategyBean);

                        // 广告激励视频播放完毕数据回传
                        AdReportHelper.reportFinish(adPosition, adRequestParam, adSelectStrategyBean.getSelectedStrategy(), null, 2);

                        if (!rewardNotified)
                        {
                            rewardNotified = true;
                            if (mIAbsRewardVideoPlayListener != null)
                            {
                                mIAbsRewardVideoPlayListener.onReward();
                            }
                        }
                    }

                    @Override
                    public void onADLoad()
                    {
                        StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdRewardVideoView.load() -> onADLoad()", adSelectStrategyBean);

                        // 广告请求数据回传
                        AdReportHelper.reportAdAction(adRequestParam, strategySelect, null, String.valueOf(getBiddingPrice()));

                        // Example: startLoadTime 1000 and a current time of 3500 give a reported
                        // duration of 2500 ms.
                        long loadTime = System.currentTimeMillis() - startLoadTime;

                        // 广告请求耗时
                        AdReportHelper.reportDuration(adPosition, adRequestParam, strategySelect, null, loadTime);

                        // The field is assigned before loadAD, so it is null here only if release
                        // ran before the load returned.
                        if (mTangramRewardAD == null)
                        {
                            StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdRewardVideoView.load() -> onVideoCached():REWARD_VIDEO_LOAD_FAIL", adSelectStrategyBean);
                            if (mRewardVideoCacheListener != null)
                            {
                                mRewardVideoCacheListener.onFail("GDTAdRewardVideoView.downloadRewardVideo() -> mIegRewardVideoAD == null");
                            }
                            return;
                        }
                        // An ad the SDK marks as already shown is refused.
                        if (mTangramRewardAD.hasShown())
                        {
                            StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdRewardVideoView.load() -> onVideoCached():REWARD_VIDEO_ERROR---广告数据已经展示过了", adSelectStrategyBean);
                            if (mRewardVideoCacheListener != null)
                            {
                                mRewardVideoCacheListener.onFail("GDTAdRewardVideoView.downloadRewardVideo() -> 当前的激励视频已经播放过了");
                            }
                            return;
                        }

                        // Applies a one-second margin before the expiry timestamp. With an expiry
                        // of 50000, a clock reading of 49500 fails because 49500 > 49000, while
                        // 48000 passes.
                        if (SystemClock.elapsedRealtime() > mTangramRewardAD.getExpireTimestamp() - 1000L)
                        {
                            StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdRewardVideoView.load() -> onVideoCached():REWARD_VIDEO_ERROR---广告已过期", adSelectStrategyBean);
                            if (mRewardVideoCacheListener != null)
                            {
                                mRewardVideoCacheListener.onFail("GDTAdRewardVideoView.downloadRewardVideo() -> 请求激励视频超时了");
                            }
                            return;
                        }
                        // Reached only when the instance is present, unshown and not near expiry.
                        mVideoHasCached = true;
                        if (mRewardVideoCacheListener != null)
                        {
                            mRewardVideoCacheListener.onSuccess();
                        }

                    }

                    @Override
                    public void onADCached()
                    {
                        StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdRewardVideoView.load() -> onADCached()", adSelectStrategyBean);
                    }
                });

        // Sent when the request starts, before loadAD, not on a user click.
        AdReportHelper.reportAdClick(adRequestParam, strategySelect);
        startLoadTime = System.currentTimeMillis();

        // Category and book ids from the request go into the SDK load parameters built by
        // GdtAdParamHelper.
        LoadAdParams loadAdParams = GdtAdParamHelper.buildLoadAdParams(adSelectStrategyBean, adRequestParam.getCateId(), adRequestParam.getBookId());
        mTangramRewardAD.setLoadAdParams(loadAdParams);
        mTangramRewardAD.loadAD();

    }

    @Override
    public int getBiddingPrice()
    {
        return getBiddingPriceByStrategy(mAdSelectStrategyBean);
    }

    @Override
    public int getBiddingPriceByStrategy(AdSelectStrategyBean adSelectStrategyBean)
    {
        // Starts from the base class price. Only for a bidding-group strategy with a live ad is it
        // replaced by a value computed from the SDK's ECPM level, so before a load or after
        // release the base price is returned.
        int price = super.getBiddingPriceByStrategy(adSelectStrategyBean);
        if (mTangramRewardAD != null && adSelectStrategyBean != null && adSelectStrategyBean.getSelectedStrategy() != null
                && adSelectStrategyBean.getSelectedStrategy().isBiddingGroupStrategy())
        {
            //服务端竞价，需要上报的价格
            price = GdtAdParamHelper.calculateBiddingPrice(price, mTangramRewardAD.getECPMLevel(), adSelectStrategyBean.getSelectedStrategy());
        }
        return price;
    }

    @Override
    public long getStrategyId()
    {
        // Returns 0 when no strategy is selected.
        return mAdSelectStrategyBean != null && mAdSelectStrategyBean.getSelectedStrategy() != null
                ? mAdSelectStrategyBean.getSelectedStrategy().getId() : 0;
    }

    @Override
    public void playRewardVideo(WeakReference<Activity> mActivity, RewardVideoPlayListener mRewardVideoPlayListener)
    {
        // Stored before validation, so the failure below reaches this listener and later callbacks
        // go to it.
        mIAbsRewardVideoPlayListener = mRewardVideoPlayListener;
        // The same failure message is used whether the activity is gone or the cache is invalid.
        if (AppUtils.isActivityRefGone(mActivity) || !isAdCacheValid())
        {
            if (mIAbsRewardVideoPlayListener != null)
            {
                mIAbsRewardVideoPlayListener.onFail("GDTAdRewardVideoView.playRewardVideo() -> activity已经被销毁了");
            }
            return;
        }
        if (mTangramRewardAD != null)
        {
            mTangramRewardAD.showAD();
        }
    }

    @Override
    public void win(int winnerPrice)
    {

    }

    @Override
    public void loss(int winnerPrice, int reason, String extraKey, String extraValue)
    {

    }

    @Override
    public void setPrice(int price)
    {

    }

    @Override
    public void release()
    {
        // Clears the cached flag and the ad so isAdCacheValid returns false; the listener fields
        // are left as they are.
        mVideoHasCached = false;
        mTangramRewardAD = null;
    }

    @Override
    public int getPlatform()
    {
        return 4;
    }

    @Override
    public String getPlatformName()
    {
        return "gdt";
    }

    @Override
    public boolean isAdCacheValid()
    {
        // True only after a successful onADLoad and before close, complete, error or release,
        // while the SDK still reports the ad as not shown.
        return mVideoHasCached && mTangramRewardAD != null && !mTangramRewardAD.hasShown();
    }

}
