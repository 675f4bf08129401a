/*
 * Declares what a handler of regular ads must provide. That covers setup (init, the manager class
 * list, the privacy and personalization switches, splash platforms) and lookup of per-platform
 * managers and bidding ads. It also covers data requests over a strategy list with a start time
 * and a timeout, display into an AdLayout, show reporting and removal of each ad kind. Results
 * come back through listener arguments rather than return values, except for the manager,
 * bidding-ad and app-id lookups.
 */
package adhandler;

import android.app.Activity;
import android.content.Context;

import com.ixlefen.cooperate.adsdk.manager.AbsAdManager;
import com.ixlefen.cooperate.adsdk.manager.bidding.BiddingAd;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdInitParam;
import com.ixlefen.cooperate.adsdk.model.AdManagerClassBean;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdShowReportWrapper;
import com.ixlefen.cooperate.adsdk.model.AdSizeWrapper;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

import adcallback.AdCacheCallback;
import ads.AdGetFailListener;
import ads.AdInteractionListener;
import ads.AdParamListener;
import ads.AdShowFailListener;
import ads.StrategyCallback;

/**
 * 普通广告（信息流、开屏、Banner、插屏、应用下载）的请求与展示（实现见 AbsAdHandler）
 */
public interface AdBaseHandler {
    AbsAdManager getAdManager(int platForm);

    BiddingAd getBiddingSplashAd(AdParamWrapper adParamWrapper);

    BiddingAd getBiddingVideoAd(AdParamWrapper adParamWrapper);

    BiddingAd getBiddingNativeAd(AdParamWrapper adParamWrapper);

    void removeBiddingAd(int platform, long strategyId, BiddingAd progressListener);

    /**
     * Receives the activity only as a WeakReference, so a pending download does not keep the page
     * from being collected. Once the page is gone the reference yields null, which an
     * implementation must check.
     */
    void downloadRewardVideoSerial(WeakReference<Activity> reference, AdConfigDataResponse.PositionsBean positionsBean, List<AdConfigDataResponse.PositionsBean.StrategiesBean> strategiesBeans, AdRequestParam adRequestParam, long startTime, long requestTimeout, AdCacheCallback onListener);

    /**
     * Its signature differs from requestAdDataSerialWithoutConfigs only by the configs list; both
     * hand their result to an AdParamListener.
     */
    void requestAdDataSerial(WeakReference<Context> reference, AdConfigDataResponse.PositionsBean positionsBean, List<AdConfigDataResponse.PositionsBean.StrategiesBean> positionsBeans, long startTime, long requestTimeout, AdRequestParam adRequestParam, AdSizeWrapper size, List<String> configs, AdParamListener onListener);

    void downloadRewardVideo(WeakReference<Activity> reference, AdConfigDataResponse.PositionsBean positionsBean, List<AdConfigDataResponse.PositionsBean.StrategiesBean> positionsBeans, AdRequestParam adRequestParam, AdCacheCallback onListener);

    void downloadAppAds(Activity activity, AdRequestParam reqP, AdConfigDataResponse.PositionsBean positionsBean, AdGetFailListener getAdsFailListener);

    void getIntegralWallAd(Activity activity, AdRequestParam adRequestParam, AdConfigDataResponse.PositionsBean positionsBean, AdShowFailListener listener);

    void downloadAppAdsByPosition(Activity context, AdRequestParam adRequestParam, AdConfigDataResponse.PositionsBean positionsBean, StrategyCallback listener);

    void requestAdShowData(Context context, AdConfigDataResponse.PositionsBean positionsBean, AdRequestParam reqP, AdSizeWrapper size, AdParamListener listener);

    void requestAdDataSerialWithoutConfigs(WeakReference<Context> contextRef, AdConfigDataResponse.PositionsBean positionsBean, List<AdConfigDataResponse.PositionsBean.StrategiesBean> positionsBeans, long startTime, long requestTimeout, AdRequestParam adRequestParam, AdSizeWrapper size, AdParamListener listener);

    /**
     * The splash variant takes neither a Context nor a size, only the position, strategies,
     * timing, and the hierarchy, startPosition and bidding values, and it reports through
     * AdParamListener.
     */
    void requestSplashAdSerial(AdConfigDataResponse.PositionsBean positionsBean, List<AdConfigDataResponse.PositionsBean.StrategiesBean> strategiesBeans, AdRequestParam adRequestParam, long startTime, long requestTimeout, int hierarchy, int startPosition, boolean isBiddingRequest, List<String> configs, AdParamListener listener);

    void updateAgreePrivacyStrategy(boolean privacyAgreed);

    String getAppId(int platform);

    void removeBannerAd(AdLayout adLayout);

    void removeNativeAd();

    /**
     * Install-app ads are removed by an array of position ids, so several positions can be cleared
     * in one call, while video files and splash ads are removed one position at a time.
     */
    void removeInstallApkAd(long[] positionIds);

    void removeIntegralWallAd();

    void removeVideoFile(long positionId);

    void removeSplashAd(long positionId);

    void removeInterstitialAd();

    void init(Context context, AdInitParam adInitParam);

    void setManagerClassBeans(List<AdManagerClassBean> adManagerClassBeans);

    void setPersonalizedRecommend(boolean isPersonalized);

    void showSplashAd(AdConfigDataResponse.PositionsBean positionsBean, AdRequestParam adRequestParam, AdInteractionListener listener);

    void reportAdShowData(AdShowReportWrapper adShowReportWrapper);

    void addAdViewToContainer(AdLayout adLayout, AdParamWrapper adParamWrapper, AdInteractionListener adInteractionListener, boolean isClick);

    void updateSplashInitStrategy(Set<Integer> adPlatforms);
}
