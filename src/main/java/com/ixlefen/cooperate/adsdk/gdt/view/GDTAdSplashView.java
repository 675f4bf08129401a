/*
 * Loads and shows an SDK splash ad in two phases for the bidding framework. loadSplash validates
 * its inputs, wraps the caller's callback in an AdTimeoutCallback, creates a TGSplashAD with a
 * listener and calls fetchAdOnly. onADFetch reports success once and clears the load callback,
 * while onNoAD reports failure. showSplash then inflates a container into the wrapper's AdLayout,
 * reports the request, calls onShow and calls showAd. Exposure, click and dismissal events then go
 * to the stored AdEventListener and to AdReportHelper. Dismissal also starts a TGSplashPreloader
 * for the same app and position ids.
 */
package com.ixlefen.cooperate.adsdk.gdt.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.qq.e.tg.splash.SplashADPreloadListener;
import com.qq.e.tg.splash.TGSplashAD;
import com.qq.e.tg.splash.TGSplashAdListener;
import com.qq.e.tg.splash.TGSplashPreloader;
import com.qq.reader.core.BaseApplication;
import com.ixlefen.cooperate.adsdk.gdt.R;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.manager.bidding.AbsSplashViewAd;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

import java.util.Map;

import ad.helper.AdReportHelper;
import ad.helper.StrategyLogger;

import ads.AdEventListener;
import ads.AdRequestCallback;
import ads.AdTimeoutCallback;

import helper.GdtAdParamHelper;

public class GDTAdSplashView extends AbsSplashViewAd {

    /**
     * Request timeout in milliseconds (3000), passed as the fallback argument to
     * getRequestTimeout.
     */
    private static final int SPLASH_OUT_TIME = 3 * 1000;

    private AdRequestParam adRequestParam;

    private AdSelectStrategyBean adSelectStrategyBean;

    /**
     * 开屏广告展示容器。
     */
    private AdSplashAdWrapper adSplashAdWrapper;

    /**
     * Set by loadSplash and cleared by release; isAdCacheValid and showSplash depend only on
     * whether it is present.
     */
    private TGSplashAD mSplashAD;

    private AdRequestCallback mSplashAdLoadListener;

    private AdEventListener mAdShowListener;

    private String appId;

    /**
     * Negated into setHotStart for both the fetch and the preload, so true asks for a cold-start
     * load.
     */
    private boolean isSplashColdStart;

    public GDTAdSplashView(AdRequestParam adRequestParam, AdSelectStrategyBean adSelectStrategyBean,
                                AdSplashAdWrapper adSplashAdWrapper,String appId,boolean isSplashColdStart) {
        this.adRequestParam = adRequestParam;
        this.adSelectStrategyBean = adSelectStrategyBean;
        this.adSplashAdWrapper = adSplashAdWrapper;
        this.appId = appId;
        this.isSplashColdStart = isSplashColdStart;
        // mTimeout is computed once here and used both for the AdTimeoutCallback and as the SDK
        // fetch timeout.
        mTimeout = getRequestTimeout(adSelectStrategyBean, SPLASH_OUT_TIME);
    }

    private LoadAdParams getLoadAdParams(AdSelectStrategyBean adSelectStrategyBean,boolean isSplashColdStart)
    {
        // Built from the strategy alone, with no category or book ids, so the fetch and the
        // preload use the same settings.
        LoadAdParams loadAdParams  = GdtAdParamHelper.buildLoadAdParams(adSelectStrategyBean,null,null);
        loadAdParams.setHotStart(!isSplashColdStart);
        return loadAdParams;
    }

    private void preLoadSplashAd(Context context,AdSelectStrategyBean adSelectStrategyBean,boolean isSplashColdStart,String mAppId,String mPosId)
    {
        // Does nothing when either id is empty. Otherwise it starts a preload on the application
        // instance, whose outcome is only logged.
        if (!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mPosId))
        {
            LoadAdParams loadAdParams = getLoadAdParams(adSelectStrategyBean,isSplashColdStart);
            SplashADPreloadListener splashADPreloadListener = new SplashADPreloadListener()
            {
                @Override
                public void onLoadSuccess()
                {
                    Log.d("GDTAdManager", "GDTAdSplashView.preLoadSplashAd() -> TGSplashPreloader.onLoadSuccess()");
                }

                @Override
                public void onError(AdError error)
                {
                    String text = "";
                    if (error != null)
                    {
                        text = "code = " + error.getErrorCode() + " ,msg = " + error.getErrorMsg();
                    }

                    Log.d("GDTAdManager", "GDTAdSplashView.preLoadSplashAd() -> TGSplashPreloader.onError():" + text);

                }
            };
            Log.d("GDTAdManager", "GDTAdSplashView.preLoadSplashAd() ->isHotStart:" + !isSplashColdStart);
            new TGSplashPreloader(BaseApplication.getInstance(), mAppId, mPosId, loadAdParams).execute(splashADPreloadListener);

        }
    }

    @Override
    public long getStrategyId() {
        return adSelectStrategyBean != null && adSelectStrategyBean.getSelectedStrategy() != null ?
                adSelectStrategyBean.getSelectedStrategy().getId() : 0;
    }

    @Override
    public void loadSplash(Activity activity, AdRequestCallback splashAdLoadListener) {

        // Wrapped with the timeout before validation, so parameter failures also pass through the
        // wrapper.
        mSplashAdLoadListener = new AdTimeoutCallback(mTimeout, splashAdLoadListener);

        if (!checkLoadParamCorrect("GDTAdSplashView.loadSplash", activity, adRequestParam, adSelectStrategyBean, adSplashAdWrapper, mSplashAdLoadListener)) {
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            // Reports a fixed error code through the wrapped callback when no app id is set.
            callbackLoadFail(20233001, "appId is null", mSplashAdLoadListener);
            return;
        }

        final ViewGroup adLayout = adSplashAdWrapper.getAdLayout();
        // This position id comes from the positions bean, while showSplash reports with
        // adRequestParam.getAdPosition().
        final long posId = adSelectStrategyBean.getPositionsBean().getId();

        final AdConfigDataResponse.PositionsBean.StrategiesBean strategySelect = adSelectStrategyBean.getSelectedStrategy();

        AdReportHelper.reportAdClick(adRequestParam, strategySelect);

        StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdSplashView.showSplashAdView() -> start, AppId = " + appId + " timeout " + mTimeout, adSelectStrategyBean);
        mSplashAD = new TGSplashAD(activity, appId, strategySelect.getPosid(), new TGSplashAdListener() {
            /** 用户是否点击广告 */
            private boolean clicked = false;

            private void notifyComplete() {
                if (mAdShowListener != null)
                {
                    mAdShowListener.onComplete();
                }
            }

            /**
             * 开屏广告成功展示时调用
             */
            @Override
            public void onADPresent() {
                StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdSplashView.showSplash() -> onADPresent()", adSelectStrategyBean);

            }

            /**
             * 开屏广告曝光回调
             */
            @Override
            public void onADExposure() {
                StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdSplashView.showSplash() -> onADExposure()", adSelectStrategyBean);
                if (mAdShowListener != null)
                {
                    // Exposure triggers the show listener's onClose before the cache statistics
                    // are reported.
                    mAdShowListener.onClose();
                }

                // The last argument is "1" when AdManager is initialised and "0" otherwise.
                Map<String, String> stringStringMap = AdReportHelper.buildStatParamsWithCacheBackground(posId, adRequestParam, strategySelect, null, null, String.valueOf(getBiddingPrice()),
                        "", (AdManager.getInstance().isInit() ? "1" : "0"));
                // 上报开屏广告位曝光的数据
                AdReportHelper.reportAdCacheStat("" + posId, stringStringMap);
            }

            /**
             * 当点击开屏广告时调用
             */
            @Override
            public void onADClicked() {
                clicked = true;
                StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdSplashView.showSplash() -> onADClicked()", adSelectStrategyBean);
                if (mAdShowListener != null)
                {
                    // Tells the show listener about the click with argument 1, then reports the
                    // click through both track and notify.
                    mAdShowListener.onClick(1);
                }
                //回传点击上报
                Map<String, String> stringStringMap = AdReportHelper.buildStatParamsWithValue(posId, adRequestParam, strategySelect, null, null, String.valueOf(getBiddingPrice()));
                AdReportHelper.reportAdTrack("" + posId, stringStringMap);
                AdReportHelper.reportAdNotify("" + posId, stringStringMap);
            }

            /**
             * 开屏广告跳过时调用
             */
            @Override
            public void onADSkip() {
            }

            /**
             * 开屏广告消失时调用
             */
            @Override
            public void onADDismissed() {
                StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdSplashView.showSplash() -> onADDismissed()", adSelectStrategyBean);
                if (clicked)
                {
                    // After a click, completion is posted on the ad layout 1000 ms later; without
                    // a click it is called at once. notifyComplete reads mAdShowListener when it
                    // runs, so a release within that second means onComplete is not called.
                    adLayout.postDelayed(() -> notifyComplete(), 1000);
                }
                else
                {
                    if (mAdShowListener != null)
                    {
                        mAdShowListener.onComplete();
                    }
                }

                // A preload runs after every dismissal, clicked or not, using the cold-start
                // setting of this view.
                preLoadSplashAd(activity,adSelectStrategyBean,isSplashColdStart,appId,strategySelect.getPosid());
            }

            /**
             * 开屏广告倒计时回调
             *
             * @param millisUntilFinished 剩余的时间
             */
            @Override
            public void onADTick(long millisUntilFinished) {
                StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdSplashView.showSplash() -> onADTick()", adSelectStrategyBean);
            }


            /**
             * 开屏广告加载成功时调用
             */
            @Override
            public void onADFetch() {
                StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdSplashView.showSplash() -> onADFetch()", adSelectStrategyBean);
                // 广告请求数据回传
                AdReportHelper.reportAdAction(adRequestParam, strategySelect, null, String.valueOf(getBiddingPrice()));
                if (mSplashAdLoadListener != null)
                {
                    mSplashAdLoadListener.onSuccess(new AdParamWrapper(adRequestParam, adSelectStrategyBean));
                    // Clearing the callback makes the success report fire at most once per load.
                    mSplashAdLoadListener = null;
                }
            }

            /**
             * 开屏广告加载失败时调用
             *
             * @param adError 错误信息,adError.getErrorCode()和adError.getErrorMsg()可以获取错误码和错误信息
             */
            @Override
            public void onNoAD(AdError adError) {
                StrategyLogger.logSelectedStrategy("GDTAdManager", "GDTAdSplashView.showSplash() -> onNoAD() errorCode = "+ adError.getErrorCode() +",errorMsg = " + adError.getErrorMsg(), adSelectStrategyBean);
                if (mSplashAdLoadListener != null)
                {
                    // The SDK's code and message are passed on unchanged, then an error report is
                    // sent with the same values.
                    mSplashAdLoadListener.onFail(adError.getErrorCode(), adError.getErrorMsg());
                }
                AdReportHelper.reportAdError(posId, adRequestParam, adSelectStrategyBean.getSelectedStrategy(), String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
            }

        }, (int) mTimeout);

        // Uses the same hot-start setting as the preload.
        mSplashAD.setLoadAdParams(getLoadAdParams(adSelectStrategyBean,isSplashColdStart));

        // 拉取开屏广告数据
        mSplashAD.fetchAdOnly();
    }

    @Override
    public void release() {
        // After this, isAdCacheValid is false and any late callbacks find no listeners to call.
        super.release();
        mSplashAD = null;
        mSplashAdLoadListener = null;
        mAdShowListener = null;
    }

    @Override
    public void showSplash(Activity activity, AdEventListener adEventListener) {
        if (!checkShowParamCorrect("GDTAdSplashView.showSplash", activity, adRequestParam, adSelectStrategyBean, adSplashAdWrapper, adEventListener)) {
            return;
        }

        // Stored before the layout work, so callbacks raised during showAd reach it.
        mAdShowListener = adEventListener;

        final AdLayout adLayout = adSplashAdWrapper.getAdLayout();
        ViewGroup splashAdContainer = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.gdt_splash_ad_container, null);

        // The layout is emptied first, so only the new container remains inside it.
        adLayout.removeAllViews();
        adLayout.addView(splashAdContainer);
        adLayout.setVisibility(View.VISIBLE);

        // 广告请求数据回传
        final long posId = adRequestParam.getAdPosition();
        // Built with adRequestParam's position, and reported when the ad is shown rather than when
        // it is fetched.
        Map<String, String> stringStringMap = AdReportHelper.buildStatParamsWithCacheBackground(posId, adRequestParam, adSelectStrategyBean.getSelectedStrategy(), null, null, String.valueOf(getBiddingPrice()),
                "", (AdManager.getInstance().isInit() ? "1" : "0"));
        // 上报开屏广告位曝光的数据
        AdReportHelper.reportAdRequest("" + posId, stringStringMap);

        if (mAdShowListener != null)
        {
            // onShow fires before showAd, even when mSplashAD is null.
            mAdShowListener.onShow();
        }

        if (mSplashAD != null)
        {
           mSplashAD.showAd(adLayout);
        }
    }

    @Override
    public boolean isAdCacheValid() {
        // True from the moment loadSplash creates the ad until release; it does not wait for
        // onADFetch.
        return mSplashAD != null;
    }

    @Override
    public int getBiddingPriceOrigin() {
        return 0;
    }

    @Override
    public int getBiddingPrice() {
        // Delegates to the base getBiddingPriceByStrategy with the stored strategy; the origin
        // price above is fixed at 0.
        return getBiddingPriceByStrategy(adSelectStrategyBean);
    }

    @Override
    public void win(int winnerPrice) {
    }

    @Override
    public void loss(int winnerPrice, int reason, String extraKey, String extraValue) {
    }

    @Override
    public void setPrice(int price) {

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
}
