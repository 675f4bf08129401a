/*
 * Wraps one splash ad from the TTAdNative SDK so it can take part in the bidding flow. The
 * constructor stores the loader, request parameters, container and chosen strategy, and resolves
 * the request timeout. loadSplash asks the SDK for an ad, keeps it in mSplashAd and reports the
 * result to the load callback. showSplash works on that stored ad, so it relies on a successful
 * load having happened first. win, loss and setPrice pass bidding results on to the loaded ad and
 * do nothing before one exists, and release drops the ad and both listeners.
 */
package com.ixlefen.cooperate.adsdk.csj.view;

import android.app.Activity;
import android.view.View;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.manager.bidding.AbsSplashViewAd;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;

import java.util.Map;

import ads.AdEventListener;
import ads.AdRequestCallback;
import ads.AdTimeoutCallback;

import ad.helper.AdReportHelper;
import com.qq.reader.common.utils.DisplayUtils;
import ad.helper.StrategyLogger;

import interaction.InteractionTypeMapper;

/**
 * 「穿山甲」SDK —— 开屏广告Wrapper类
 */
public class CSJAdSplashView extends AbsSplashViewAd {

    /**
     * Fallback value handed to getRequestTimeout; the resolved mTimeout is later passed to the SDK
     * as the load timeout.
     */
    private static final int CSJ_SPLASH_AD_TIME_OUT = 3000;

    /**
     * Cached bidding price where 0 means "not computed yet"; getBiddingPrice fills it lazily from
     * the strategy.
     */
    private int biddingPrice;
    private AdSelectStrategyBean mAdSelectStrategyBean;

    /**
     * Load callback, wrapped in AdTimeoutCallback by loadSplash and set back to null after a
     * successful load, so a later onTimeout or onError from the SDK reports nothing more to it.
     */
    private AdRequestCallback mAdDataLoadListener;
    /**
     * Show listener set by showSplash; onError also falls back to it when the load callback has
     * already been cleared.
     */
    private AdEventListener mAdShowListener;

    private TTAdNative ttAdNative;
    private AdRequestParam adRequestParam;
    private AdSplashAdWrapper adSplashAdWrapper;

    /**
     * Loaded ad. It is null until onSplashAdLoad receives a usable ad and again after release;
     * isAdCacheValid, showSplash and the bidding methods all depend on it.
     */
    private TTSplashAd mSplashAd;


    /**
     * 构造函数
     *
     * @param ttAdNative      「穿山甲」SDK 的广告加载器
     * @param adRequestParam  广告请求参数
     * @param adSplashAdWrapper    开屏广告容器
     * @param bean 策略选中对象
     */
    public CSJAdSplashView(TTAdNative        ttAdNative,
                           AdRequestParam    adRequestParam,
                           AdSplashAdWrapper adSplashAdWrapper,
                           AdSelectStrategyBean bean) {
        this.ttAdNative = ttAdNative;
        this.adRequestParam = adRequestParam;
        this.adSplashAdWrapper = adSplashAdWrapper;
        this.mAdSelectStrategyBean = bean;

        // Timeout comes from the selected strategy, with CSJ_SPLASH_AD_TIME_OUT (3000) as the
        // fallback passed in.
        this.mTimeout = this.getRequestTimeout(this.mAdSelectStrategyBean, CSJ_SPLASH_AD_TIME_OUT);
    }


    /**
     * 是否缓存成功
     *
     * @return true = 表示缓存成功，false = 表示缓存失败或者未进行缓存操作
     */
    @Override
    public boolean isAdCacheValid() {
        // Valid only when an ad was loaded and it still yields a splash view; before load or after
        // release this is false.
        return mSplashAd != null && mSplashAd.getSplashView() != null;
    }


    /**
     * 返回当前广告生成流程的策略ID
     */
    @Override
    public long getStrategyId() {
        // Returns 0 when no strategy bean or no selected strategy is present, so callers always
        // get a number.
        if (mAdSelectStrategyBean == null || mAdSelectStrategyBean.getSelectedStrategy() == null) {
            return 0L;
        }
        return mAdSelectStrategyBean.getSelectedStrategy().getId();
    }


    /**
     * 返回当前广告平台
     */
    @Override
    public int getPlatform() {
        return 2;
    }


    /**
     * 返回当前广告平台名称
     */
    @Override
    public String getPlatformName() {
        return "csj";
    }


    /**
     * 请求广告，获取广告实例对象
     *
     * @param activity        开屏广告展示的Activity
     * @param callback     广告加载回调
     */
    @Override
    public void loadSplash(Activity activity,
                           AdRequestCallback callback) {
        // The wrapper is built before the parameter check so the check receives the wrapped
        // callback; each call to loadSplash replaces the previous load callback.
        mAdDataLoadListener = new AdTimeoutCallback(this.mTimeout, callback);
        boolean checkParams = checkLoadParamCorrect("CSJAdSplashView.loadSplash",
                                                    activity,
                                                    adRequestParam,
                                                    mAdSelectStrategyBean,
                                                    adSplashAdWrapper,
                                                    mAdDataLoadListener);
        if (!checkParams) {
            return;
        }
        // Checked after the common parameter check; a missing loader is reported through the
        // wrapped callback and no request is made.
        if (ttAdNative == null) {
            callbackLoadFail(20233001, "ttAdNative is null", mAdDataLoadListener);
            return;
        }

        // 获取屏幕的宽、高
        int imgWidth = DisplayUtils.getScreenWidth(BaseApplication.getInstance());
        // The full screen size is offered as the accepted image size, since the splash fills the
        // screen.
        int imgHeight = DisplayUtils.getScreenHeight(BaseApplication.getInstance());
        Log.d("CSJAdManager", "loadSplash width =" + imgWidth + ",height=" + imgHeight + " timeout " + mTimeout);
        // The SDK code id is the posid of the selected strategy, so the parameter check above must
        // have ensured a selected strategy exists.
        AdSlot adSlot = new AdSlot.Builder()
                                  .setCodeId(mAdSelectStrategyBean.getSelectedStrategy().getPosid())
                                  .setSupportDeepLink(true)
                                  .setImageAcceptedSize(imgWidth, imgHeight)
                                  .build();

        // Only exceptions thrown synchronously while building reports or issuing the request are
        // caught here; failures inside the asynchronous SDK callbacks are not.
        try {
            // 点位 id
            long positionId = mAdSelectStrategyBean.getPositionsBean().getId();
            // This report is sent before the request is issued, once per loadSplash call, whatever
            // the outcome of the load.
            AdReportHelper.reportAdClick(adRequestParam, mAdSelectStrategyBean.getSelectedStrategy());
            ttAdNative.loadSplashAd(adSlot,
                                    new TTAdNative.SplashAdListener() {

                                        @MainThread
                                        @Override
                                        public void onError(int code, String message) {
                                            StrategyLogger.logSelectedStrategy(
                                                    "CSJAdManager", "CSJAdSplashView.loadSplashAd() -> error : code = " + code + ", message = " + message,
                                                    mAdSelectStrategyBean);
                                            // Only one listener is told about the error: the load
                                            // callback while loading is pending, otherwise the
                                            // show listener, if one is set.
                                            if (mAdDataLoadListener != null) {
                                                mAdDataLoadListener.onFail(code, message);
                                            } else if (mAdShowListener != null) {
                                                mAdShowListener.onFail(code, "CSJAdSplashView.loadSplashAd() -> error : code = " + code + ", message = " + message);
                                            }

                                            // 上报广告错误
                                            AdReportHelper.reportAdError(positionId,
                                                                         adRequestParam,
                                                                         mAdSelectStrategyBean.getSelectedStrategy(),
                                                                         String.valueOf(code),
                                                                         message);
                                        }

                                        // Runs on the main thread per the annotation; stores the
                                        // ad, computes the price and reports success.
                                        @MainThread
                                        @Override
                                        public void onSplashAdLoad(TTSplashAd ad) {
                                            StrategyLogger.logSelectedStrategy("CSJAdManager", "CSJAdSplashView.loadSplashAd() -> success", mAdSelectStrategyBean);
                                            // A success callback with no ad or no view is treated
                                            // as a failure; mSplashAd keeps its previous value in
                                            // that case.
                                            if (ad == null || ad.getSplashView() == null) {
                                                // 返回值为null（注意：不是回调返回失败后返回null，是成功后广告参数为空）
                                                if (mAdDataLoadListener != null) {
                                                    mAdDataLoadListener.onFail(20233008, "CSJAdSplashView.loadSplashAd() -> 请求到的开屏ad == null");
                                                }
                                                return;
                                            }

                                            // 保存广告对象
                                            mSplashAd = ad;
                                            // 获取竞价结果价格
                                            getBiddingPrice();
                                            // 获取广告交互类型
                                            String interactionType = InteractionTypeMapper.getInteractionName(ad.getInteractionType());
                                            // getBiddingPrice was already called above, so this
                                            // call returns the cached value unless the strategy
                                            // price is 0.
                                            AdReportHelper.reportAdAction(adRequestParam,
                                                                          mAdSelectStrategyBean.getSelectedStrategy(),
                                                                          interactionType,
                                                                          String.valueOf(getBiddingPrice()));

                                            // The load callback is cleared after success so any
                                            // later SDK callback cannot report a second result to
                                            // it.
                                            if (mAdDataLoadListener != null) {
                                                mAdDataLoadListener.onSuccess(new AdParamWrapper(adRequestParam,
                                                                                                 mAdSelectStrategyBean));
                                                mAdDataLoadListener = null;
                                            }
                                        }

                                        // Runs on the main thread per the annotation; reports the
                                        // SDK's own timeout as a failure.
                                        @MainThread
                                        @Override
                                        public void onTimeout() {
                                            StrategyLogger.logSelectedStrategy("CSJAdManager", "CSJAdSplashView.loadSplashAd() -> onTimeout", mAdSelectStrategyBean);

                                            // 超时回调
                                            if (mAdDataLoadListener != null) {
                                                // Reported only while loading is still pending;
                                                // after a success the callback is already null and
                                                // this does nothing.
                                                mAdDataLoadListener.onFail(20233008, "CSJAdSplashView.loadSplashAd() -> timeout");
                                            }
                                        }
                                    },
                                    (int) mTimeout);
        } catch (Exception e) {
            // A synchronous failure while starting the request is logged and forwarded as a load
            // failure.
            StrategyLogger.logSelectedStrategy(
                    "CSJAdManager", "CSJAdSplashView.loadSplashAd() -> exception = " + e.getLocalizedMessage(),
                    mAdSelectStrategyBean);

            if (mAdDataLoadListener != null) {
                mAdDataLoadListener.onFail(20233008,
                                           "CSJAdSplashView.loadSplashAd() -> Exception : " + e.getLocalizedMessage());
            }
        }
    }


    /**
     * 展示开屏广告
     *
     * @param activity        开屏广告展示的Activity
     * @param adEventListener 广告展示回调
     */
    @Override
    public void showSplash(Activity activity,
                           AdEventListener adEventListener) {
        // The listener is stored before the check, so later SDK callbacks and onError can reach it
        // even if the check fails.
        mAdShowListener = adEventListener;
        boolean checkParams = checkShowParamCorrect("CSJAdSplashView.showSplash",
                                                    activity,
                                                    adRequestParam,
                                                    mAdSelectStrategyBean,
                                                    adSplashAdWrapper,
                                                    adEventListener);
        if (!checkParams) {
            return;
        }

        // 点位 id
        final long positionId = mAdSelectStrategyBean.getPositionsBean().getId();
        // 获取广告交互类型
        final String interactionType = InteractionTypeMapper.getInteractionName(mSplashAd.getInteractionType());

        // 设置开屏广告交互监听器
        mSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {

            // A click forwards onClick(1) to the show listener, then sends track and notify
            // reports built from the same stat map.
            @Override
            public void onAdClicked(View view, int type) {
                StrategyLogger.logSelectedStrategy("CSJAdManager", "CSJAdSplashView.loadSplashAd() -> onAdClicked()", mAdSelectStrategyBean);
                // 广告点击回调
                if (mAdShowListener != null) {
                    mAdShowListener.onClick(1);
                }

                Map<String, String> map   = AdReportHelper.buildStatParamsWithValue(positionId,
                                                                                                       adRequestParam,
                                                                                                       mAdSelectStrategyBean.getSelectedStrategy(),
                                                                                                       interactionType,
                                                                                                       "",
                                                                                                       String.valueOf(getBiddingPrice()));
                // String form of the position id used as the report key, for example 1024 becomes
                // "1024".
                String  pos_id = String.valueOf("" + positionId);
                AdReportHelper.reportAdTrack(pos_id, map);
                AdReportHelper.reportAdNotify(pos_id, map);
            }

            // On display the SDK event is forwarded to the show listener's onClose, then a
            // cache-stat report is sent.
            @Override
            public void onAdShow(View view, int type) {
                StrategyLogger.logSelectedStrategy("CSJAdManager", "CSJAdSplashView.loadSplashAd() -> onAdShow()", mAdSelectStrategyBean);
                // 广告展示回调
                if (mAdShowListener != null) {
                    mAdShowListener.onClose();
                }

                Map<String, String> map   = AdReportHelper.buildStatParamsWithCacheBackground(positionId,
                                                                                              adRequestParam,
                                                                                              mAdSelectStrategyBean.getSelectedStrategy(),
                                                                                              interactionType,
                                                                                              "",
                                                                                              String.valueOf(getBiddingPrice()),
                                                                                              "",
                                                                                              AdManager.getInstance().isInit() ? "1" : "0");
                // Same string key as in the click handler.
                String  pos_id = String.valueOf("" + positionId);
                AdReportHelper.reportAdCacheStat(pos_id, map);
            }

            // Skip is forwarded as onClick(2), distinguishing it from the ad click code 1.
            @Override
            public void onAdSkip() {
                StrategyLogger.logSelectedStrategy("CSJAdManager", "CSJAdSplashView.loadSplashAd() -> onAdSkip()", mAdSelectStrategyBean);
                // 点击跳过回调
                if (mAdShowListener != null) {
                    mAdShowListener.onClick(2);
                }
            }

            // The countdown finishing is forwarded as onComplete.
            @Override
            public void onAdTimeOver() {
                StrategyLogger.logSelectedStrategy("CSJAdManager", "CSJAdSplashView.loadSplashAd() -> onAdTimeOver()", mAdSelectStrategyBean);
                // 展示完毕回调
                if (mAdShowListener != null) {
                    mAdShowListener.onComplete();
                }
            }
        });

        // The interaction listener is registered before the view is attached, so no early SDK
        // event is lost.
        StrategyLogger.logSelectedStrategy("CSJAdManager", "showSplashViewAd() -> success", mAdSelectStrategyBean);

        // The last parameter is "1" when AdManager is initialised and "0" otherwise; the price
        // comes from the cached bidding price.
        Map<String, String> map   = AdReportHelper.buildStatParamsWithCacheBackground(positionId,
                                                                                      adRequestParam,
                                                                                      mAdSelectStrategyBean.getSelectedStrategy(),
                                                                                      interactionType,
                                                                                      "",
                                                                                      String.valueOf(getBiddingPrice()),
                                                                                      "",
                                                                                      AdManager.getInstance().isInit() ? "1" : "0");
        String  pos_id = String.valueOf("" + positionId);
        AdReportHelper.reportAdRequest(pos_id, map);

        // 把广告视图放入容器
        adSplashAdWrapper.getAdLayout().removeAllViews();
        // The container was just emptied, so after this it holds only the splash view.
        adSplashAdWrapper.getAdLayout().addView(mSplashAd.getSplashView());

        // 通知内部回调
        if (mAdShowListener != null) {
            // onShow is sent only after the view is in the container.
            mAdShowListener.onShow();
        }
    }


    /**
     * 返回竞价价格，尚未取得时按策略计算
     *
     * @return 竞价价格
     */
    @Override
    public int getBiddingPrice() {
        // 0 serves as the "not computed" marker, so a strategy price of 0 is recomputed on every
        // call.
        if (biddingPrice == 0) {
            biddingPrice = this.getBiddingPriceByStrategy(mAdSelectStrategyBean);
        }
        return biddingPrice;
    }


    /**
     * 返回广告附加信息中的原始价格
     */
    @Override
    public int getBiddingPriceOrigin() {
        // Reads the "price" entry of the ad's extra info. An Integer 1500 gives 1500; a missing
        // key or a non-Integer value makes the cast throw, and 0 is returned.
        if (mSplashAd != null && mSplashAd.getMediaExtraInfo() != null) {
            try {
                return (int) mSplashAd.getMediaExtraInfo().get("price");
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }


    /**
     * 当前开屏广告竞价结果，成为第一的「调用接口」
     *
     * @param adEcpm 当前广告售卖的实际价格
     */
    @Override
    public void win(int adEcpm) {
        // 需要「穿山甲」的 SDK 支持
        if (mSplashAd == null) {
            return;
        }
        // Reached only once an ad is loaded; the SDK's win call receives a fixed 0.0.
        mSplashAd.win(0.0);
    }


    /**
     * 当前开屏广告竞价结果，落败的「调用接口」
     *
     * @param winAdEcpm  胜出广告的价格
     * @param lossCode   落败原因码
     * @param lossReason 落败原因
     * @param winBidder  胜出的竞价方
     */
    @Override
    public void loss(int winAdEcpm, int lossCode, String lossReason, String winBidder) {
        // 需要「穿山甲」的 SDK 支持
        if (mSplashAd == null) {
            return;
        }
        if (mSplashAd != null) {
            // The winning price is widened to double for the SDK; lossCode is only logged and not
            // passed on.
            mSplashAd.loss((double) winAdEcpm, lossReason, winBidder);
            Log.d("CSJAdManager", this + " loss, winPrice=" + winAdEcpm + ",windBidder=" + winBidder + ",lossCode=" + lossCode + ",lossReason=" + lossReason);
        }
    }


    /**
     * 设置广告的价格
     */
    @Override
    public void setPrice(int price) {
        // 需要「穿山甲」的 SDK 支持
        if (mSplashAd == null) {
            return;
        }
        // The int price is widened to double; before a load this does nothing.
        mSplashAd.setPrice((double) price);
    }


    /**
     * 释放广告的【异步回调】资源
     */
    @Override
    public void release() {
        // After the base class releases, the ad and listeners are dropped, so SDK callbacks that
        // arrive later find null listeners and notify nobody.
        super.release();
        // 清空内部存储的对象
        mSplashAd = null;
        mAdDataLoadListener = null;
        mAdShowListener = null;
    }

}
