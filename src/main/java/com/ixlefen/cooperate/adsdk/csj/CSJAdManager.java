/*
 * Adapts one ad SDK to the app's AbsAdManager contract. requestAdShowData loads ads for the
 * position chosen by the strategy bean, wraps each loaded feed or template ad with its load time
 * and bidding price, and stores it through the inherited native cache. getClickAdViewShow later
 * takes a wrapper back out for the same position and turns it into a view for the caller, so for
 * cached types the request must come first. Binding builds a styled item through AdViewFactory,
 * wires an AdConstraintLayout container and registers SDK callbacks that report statistics, evict
 * the ad from the cache or bidding pool, and release the wrapper when the container detaches.
 * Splash, reward video, interstitial and banner flows first obtain a TTAdNative through
 * getTTAdNative and hand it to callback objects that receive this manager.
 */
package com.ixlefen.cooperate.adsdk.csj;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.csj.model.CSJBannerAdWrapper;
import com.ixlefen.cooperate.adsdk.csj.model.CSJNativeAdWrapper;
import com.ixlefen.cooperate.adsdk.csj.model.CSJTemplateAdWrapper;
import com.ixlefen.cooperate.adsdk.csj.view.CSJAdRewardVideoView;
import com.ixlefen.cooperate.adsdk.csj.view.CSJAdSplashView;
import com.ixlefen.cooperate.adsdk.csj.view.CSJBannerAdView;
import com.ixlefen.cooperate.adsdk.manager.AbsAdManager;
import com.ixlefen.cooperate.adsdk.manager.bidding.AbsCommonAd;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdExtraInfo;
import com.ixlefen.cooperate.adsdk.model.AdInitParam;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdShowReportWrapper;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.model.StrategyProperties;
import com.ixlefen.cooperate.adsdk.view.AdConstraintLayout;
import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;

import app.ad.AdViewFactory;
import app.ad.StyledAdItem;
import app.ad.csj.CsjInteractionAd;

import ad.AdStyleNameRegistry;
import com.qq.reader.core.utils.ActivityUtils2;
import ad.helper.AdReportHelper;
import ad.helper.AdStrategySelector;
import ad.helper.AdStyleChecker;
import ad.helper.AppUtils;
import ad.helper.NetworkStatusUtils;
import ad.helper.StrategyLogger;

import ads.AdCloseFailListener;
import ads.AdEventListener;
import ads.AdInteractionListener;
import ads.AdRequestCallback;
import ads.AdShowFailListener;
import ads.AdViewListener;

import sdk.CsjSdkHelper;
import interaction.InteractionTypeMapper;

import adcallback.AdShowDataCallback;
import adcallback.RewardVideoCacheListener;
import adcallback.RewardVideoPlayListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Besides the inherited caches, the only state kept between calls is the banner view field and the
 * init parameter field. Each bind and request method receives its strategy, request parameters and
 * listeners as arguments, so calls for different positions share nothing else held here.
 */
public class CSJAdManager extends AbsAdManager {

    public static final String TAG = "CSJAdManager";

    /**
     * Passed to setAdCount in both the feed and the template AdSlot. The load callbacks loop over
     * whatever list comes back, so a larger value would cache several wrappers per request while
     * onSuccess still fires once.
     */
    public static final int CSJ_NATIVE_AD_REQUEST_COUNT = 1;

    /**
     * Package-visible banner view read only by the banner branch of getClickAdViewShow. Within
     * this class it is never assigned a new view, only released and set to null by
     * releaseBannerAd.
     */
    CSJBannerAdView mBannerAd;

    /**
     * Init parameters handed to the SDK helper in init. The field holds whatever updateInitParam
     * last stored, and is null before that first call.
     */
    private AdInitParam mAdInitParam;


    /**
     * Binds a banner-type express ad already taken from the cache. It installs the SDK interaction
     * callbacks, attaches dislike handling, then calls render(). The caller's view arrives only
     * asynchronously, through onRenderSuccess, after createBannerAdvContainer has wrapped it.
     * isCacheShow is not consulted here, because createBannerAdvContainer shows its container
     * itself.
     */
    private void bindBannerAdView(final Context context,
                                  AdViewListener adViewListener,
                                  final AdInteractionListener adInfoListener,
                                  boolean isCacheShow,
                                  final AdSelectStrategyBean adSelectStrategyBean,
                                  final AdRequestParam adRequestParam,
                                  final String bookId,
                                  final long adPosition,
                                  AbsCommonAd bannerAdWrapper
    ) {

        // getClickAdViewShow calls this method only after an instanceof CSJBannerAdWrapper test,
        // which also rules out a null wrapper, so the cast and the getNativeAd call below have a
        // real object.
        final CSJBannerAdWrapper wrapperCSJ = (CSJBannerAdWrapper) bannerAdWrapper;

        if (wrapperCSJ.getNativeAd() == null) {
            if (adViewListener != null) {
                adViewListener.onFail("CSJAdManager.bindBannerAdView -> 没有可用的广告数据");
            }
            return;
        }

        final TTNativeExpressAd ttNativeExpressAd = wrapperCSJ.getNativeAd();
        // This interaction-type name is captured once and reused by the click report, the show
        // statistics and the report wrapper, so all three label the ad the same way.
        final String adTypeStr = InteractionTypeMapper.getInteractionName(ttNativeExpressAd.getInteractionType());

        // onAdShow reads this wrapper's isCache and isBackGround flags and reports them as "1" or
        // "0". The bidding price is turned into a string here so every report carries the same
        // text.
        final AdShowReportWrapper adShowReportWrapper = new AdShowReportWrapper(adRequestParam, adSelectStrategyBean, adTypeStr, String.valueOf(wrapperCSJ.getBiddingPrice()));

        // The listener is installed before render() is called at the end of this method; render
        // results reach the caller only through onRenderSuccess or onRenderFail below.
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                Log.d(TAG, "onAdDismiss adPosition=" + adPosition);
            }

            @Override
            public void onAdClicked(View view, int type) {
                StrategyLogger.logSelectedStrategy(TAG, "bindBannerAdView doClick() -> onAdClicked()", adSelectStrategyBean);
                doClickReport(adRequestParam, adSelectStrategyBean, bookId, adTypeStr);

                if (null != adInfoListener) {
                    adInfoListener.onClick(1);

                }
                CSJAdManager.this.removeNativeAdFromBiddingPool(adPosition, wrapperCSJ);
            }

            @Override
            public void onAdShow(View view, int type) {
                CSJAdManager.this.addAdShowCallbackCount(adPosition);
                CSJAdManager.this.removeNativeAdFromCache(adPosition, wrapperCSJ);
                StrategyLogger.logSelectedStrategy(TAG, "bindBannerAdView callback-> onAdShow()", adSelectStrategyBean);
                Map<String, String> map = AdReportHelper.buildStatParamsWithCacheBackground(adSelectStrategyBean.getPositionsBean().getId(), adRequestParam, adSelectStrategyBean.getSelectedStrategy(), adTypeStr, bookId, String.valueOf(wrapperCSJ.getBiddingPrice()), adShowReportWrapper.isCache() ? "1" : "0", adShowReportWrapper.isBackGround() ? "1" : "0");
                if (null != adInfoListener) {
                    adInfoListener.onReport(map);
                }
                AdReportHelper.reportAdCacheStat("" + adSelectStrategyBean.getPositionsBean().getId(), map);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e(TAG, "adPosition=" + adPosition + ",onRenderFail code=" + code + ",msg=" + msg);
                if (null != adViewListener) {
                    adViewListener.onFail("CSJAdManager.bindBannerAdView -> onRenderFail模板渲染失败 code=" + code + ",msg=" + msg);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d(TAG, "onRenderSuccess adPosition=" + adPosition + ",width=" + width + ",height=" + height + ",view " + view);
                if (null != adViewListener) {
                    View converView = CSJAdManager.this.createBannerAdvContainer(context, adRequestParam, view, wrapperCSJ, adTypeStr, adSelectStrategyBean);
                    adViewListener.bindView(converView, null, null);
                }
            }
        });

        // Dislike is attached before render(), so the callback is already in place when the
        // rendered view first appears.
        bindDislike(context, ttNativeExpressAd, adInfoListener);

        ttNativeExpressAd.render();

    }


    /**
     * 设置广告的不喜欢回调
     */
    private void bindDislike(Context context, TTNativeExpressAd ad, final AdInteractionListener adInteractionListener) {
        Activity activity = ActivityUtils2.getActivity(context);
        if (activity == null) {
            return;
        }

        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.d(TAG, "position onSelect " + value + ",");
                if (adInteractionListener != null) {
                    adInteractionListener.onClick(6);
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "bindDislike onCancel");
            }

            @Override
            public void onShow() {
                Log.d(TAG, "bindDislike onShow");
            }
        });
    }

    /**
     * Turns a cached feed ad into the app's own styled view. It converts the SDK data to an
     * AdvBean, builds the view through AdViewFactory, wires the container lifecycle and click
     * registration, and hands the view to the listener. For image modes 5 and 15 it also inserts
     * the SDK's video view. It differs from bindNativeAdView in three ways: it null-tests the
     * wrapper itself, it records the button text on the report wrapper, and it calls
     * showExpressFeedVideoView.
     */
    private void bindExpressFeedAdView(final Context context,
                                       final AdParamWrapper adParamWrapper,
                                       AdViewListener adViewListener,
                                       final AdInteractionListener adInfoListener,
                                       boolean isCacheShow,
                                       final AdSelectStrategyBean adSelectStrategyBean,
                                       final AdRequestParam adRequestParam,
                                       final String bookId,
                                       final long adPosition,
                                       AbsCommonAd nativeAdWrapper
    ) {

        final CSJNativeAdWrapper wrapper = (CSJNativeAdWrapper) nativeAdWrapper;

        // The express-feed branch of getClickAdViewShow passes the result of getNativeAd without
        // checking it, so a missing cached ad is turned into onFail here.
        if (wrapper == null || wrapper.getNativeAd() == null) {
            if (adViewListener != null) {
                adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> 没有可用的广告数据");
            }
            return;
        }

        final TTFeedAd ttNativeAd = wrapper.getNativeAd();

        final int ttNativeAdInteractionType = ttNativeAd.getInteractionType();
        final int ttNativeAdImageMode = ttNativeAd.getImageMode();
        final String adType = InteractionTypeMapper.getInteractionName(ttNativeAdInteractionType);


        /**
         * 数据转换成统一封装AdvBean
         */
        final AdvBean dataItemAdv = changeToAdvBean(ttNativeAd, adSelectStrategyBean.getSelectedStrategy(), adPosition, adType);


        // The log line runs before the null test, so a failed conversion is still logged with the
        // value null. Conversion fails when the strategy is missing or when no configured style
        // matches this ad's image mode.
        StrategyLogger.logSelectedStrategy(TAG, "changeToAdvBean: " + dataItemAdv, adSelectStrategyBean);
        if (dataItemAdv == null) {
            if (adViewListener != null) {
                adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> 数据转换成统一封装AdvBean失败");
            }
            return;
        }

        // The request parameters, the position rule and the size wrapper are copied onto the bean
        // before AdViewFactory.createAdView receives it.
        dataItemAdv.setAdRequestParam(adRequestParam);
        dataItemAdv.setAdPositionRule(adSelectStrategyBean.getPositionsBean().getAdPositionRule());
        dataItemAdv.setAdSizeWrapper(adSelectStrategyBean.getAdSizeWrapper());

        // The factory picks the concrete styled item from the bean's style id. A null result, a
        // missing holder reference or an empty holder all end in onFail below.
        final StyledAdItem styledAdItem = AdViewFactory.createAdView(context, dataItemAdv, adPosition);

        if (styledAdItem == null || styledAdItem.getHolderRef() == null || styledAdItem.getHolderRef().get() == null) {
            if (adViewListener != null) {
                adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> dataItemAdv==null");
            }
            return;
        }
        // The interaction listener is given to the styled item as well as to doClick, so the item
        // can forward clicks on its own controls.
        styledAdItem.setClickListener(adInfoListener);

        //直接设置构造 ad view
        final BaseAdViewHolder baseViewHolder = (BaseAdViewHolder) styledAdItem.getHolderRef().get();
        // The holder is read through the reference a second time here. This test covers a get()
        // that returns null on this read even though the earlier check passed.
        if (baseViewHolder == null) {
            if (adViewListener != null) {
                adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> baseViewHolder==null");
            }
            return;
        }

        //核心处理AdConstraintLayer
        final View renderView = baseViewHolder.itemView;
        // The view handed to the caller is the holder's itemView. The AdConstraintLayout inside it
        // carries the report wrapper, the lifecycle layer and the click registration.
        final AdConstraintLayout adContainer = baseViewHolder.getAdLayout();

        if (renderView == null || adContainer == null) {
            if (adViewListener != null) {
                adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> baseViewHolder.itemView==null||adContainer==null");
            }
            return;
        }

        adContainer.setAdMold(2);

        // The report wrapper gets the styled item's style id and, when material exists, the button
        // text. The container reads it through setAdShowReportWrapper.
        final AdShowReportWrapper adShowReportWrapper = new AdShowReportWrapper(adRequestParam, adSelectStrategyBean, adType, String.valueOf(wrapper.getBiddingPrice()));
        adShowReportWrapper.setStyleId(styledAdItem.getStyleId());

        if (null != dataItemAdv.getMaterial()) {
            adShowReportWrapper.setClickText(dataItemAdv.getMaterial().getClickBtnText());
        }

        adContainer.setAdBusinessConfig(adSelectStrategyBean.getSelectedStrategy().getRule());
        adContainer.setAdShowReportWrapper(adShowReportWrapper);

        // Attaching the container to a window binds data into the styled item and detaching
        // recycles it, so a view that leaves and re-enters the window is rebound on each attach.
        adContainer.addLayer(new AdConstraintLayout.AdLayerListener() {
            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }

            @Override
            public void onAttachedToWindow() {
                styledAdItem.onBindData();
            }

            @Override
            public void onDetachedFromWindow() {
                styledAdItem.onRecycle();
            }
        });
        adContainer.setOnAdShowListener(new AdConstraintLayout.OnAdShowListener() {
            @Override
            public void onRemoved() {

            }

            @Override
            public void onAdShow() {

            }
        });

        // When the container reports that its cache entry was removed, the SDK ad wrapper is
        // released and the styled item recycled together.
        adContainer.setOnShowCacheRemoveListener(new AdConstraintLayout.CacheRemoveListener() {
            @Override
            public void onCacheRemoved() {
                wrapper.release();
                styledAdItem.onRecycle();
            }
        });

        // Click and show callbacks are registered with the SDK before the view is handed to the
        // caller, so an impression that happens during bindView is not missed.
        doClick(styledAdItem, adInfoListener, adContainer, wrapper, adPosition, adSelectStrategyBean, adRequestParam, bookId, dataItemAdv, adShowReportWrapper);

        if (adViewListener != null) {
            // The bidding price travels to the caller inside AdExtraInfo. Template and banner
            // binds pass null in this position.
            adViewListener.bindView(renderView, styledAdItem, new AdExtraInfo.Builder().setPrice(wrapper.getBiddingPrice()).build());
            /**
             * 非预加载广告，直接展示
             */
            if (!isCacheShow) {
                adContainer.show();
            }

        }

        // Only image modes 5 and 15 get the SDK's video view, and only when the layout has a video
        // slot. Every other mode shows only the material already bound through the styled item.
        if (ttNativeAdImageMode == 5 ||
                ttNativeAdImageMode == 15) {
            if (adContainer.getNativeVideoContainer() != null) {
                showExpressFeedVideoView(adPosition, adRequestParam, adSelectStrategyBean, wrapper, ttNativeAd, adContainer);
            }
        }
    }

    /**
     * Runs the same pipeline as bindExpressFeedAdView for feed wrappers reached through the native
     * or draw-feed branches. The wrapper itself is not null-tested because both callers pass it
     * only after an instanceof CSJNativeAdWrapper check. The video step uses showNativeVideoView.
     */
    private void bindNativeAdView(final Context context,
                                  final AdParamWrapper adParamWrapper,
                                  AdViewListener adViewListener,
                                  final AdInteractionListener adInfoListener,
                                  boolean isCacheShow,
                                  final AdSelectStrategyBean adSelectStrategyBean,
                                  final AdRequestParam adRequestParam,
                                  final String bookId,
                                  final long adPosition,
                                  AbsCommonAd nativeAdWrapper
    ) {
        final CSJNativeAdWrapper wrapper = (CSJNativeAdWrapper) nativeAdWrapper;

        if (wrapper.getNativeAd() == null) {
            if (null != adViewListener) {
                adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> 没有可用的广告数据");
            }
            return;
        }

        final TTFeedAd ttNativeAd = wrapper.getNativeAd();

        final String adType = InteractionTypeMapper.getInteractionName(ttNativeAd.getInteractionType());
        final AdvBean dataItemAdv = changeToAdvBean(ttNativeAd, adSelectStrategyBean.getSelectedStrategy(), adPosition, adType);
        StrategyLogger.logSelectedStrategy(TAG, "changeToAdvBean: " + dataItemAdv, adSelectStrategyBean);
        if (dataItemAdv == null) {
            if (null != adViewListener) {
                adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> 数据转换成统一封装AdvBean失败");
            }
            return;
        }

        dataItemAdv.setAdRequestParam(adRequestParam);
        dataItemAdv.setAdPositionRule(adSelectStrategyBean.getPositionsBean().getAdPositionRule());
        dataItemAdv.setAdSizeWrapper(adSelectStrategyBean.getAdSizeWrapper());

        final StyledAdItem styledAdItem = AdViewFactory.createAdView(context, dataItemAdv, adPosition);


        if (styledAdItem == null || styledAdItem.getHolderRef() == null || styledAdItem.getHolderRef().get() == null) {
            if (null != adViewListener) {
                adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> dataItemAdv==null");
            }
            return;
        }
        styledAdItem.setClickListener(adInfoListener);

        //直接设置构造 ad view
        final BaseAdViewHolder baseViewHolder = (BaseAdViewHolder) styledAdItem.getHolderRef().get();
        if (baseViewHolder == null) {
            if (adViewListener != null) {
                adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> baseViewHolder==null");
            }
            return;
        }

        //核心处理AdConstraintLayer
        final View renderView = baseViewHolder.itemView;
        final AdConstraintLayout adContainer = baseViewHolder.getAdLayout();

        if (renderView == null || adContainer == null) {
            if (null != adViewListener) {
                adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> baseViewHolder.itemView==null||adContainer==null");
            }
            return;
        }

        // Mold, business rule and report wrapper are set before addLayer and doClick, so the
        // container is configured before any lifecycle or SDK callback can fire.
        adContainer.setAdMold(2);
        adContainer.setAdBusinessConfig(adSelectStrategyBean.getSelectedStrategy().getRule());
        final AdShowReportWrapper adShowReportWrapper = new AdShowReportWrapper(adRequestParam, adSelectStrategyBean, adType, String.valueOf(wrapper.getBiddingPrice()));
        adShowReportWrapper.setStyleId(styledAdItem.getStyleId());
        adContainer.setAdShowReportWrapper(adShowReportWrapper);

        adContainer.addLayer(new AdConstraintLayout.AdLayerListener() {
            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }

            @Override
            public void onAttachedToWindow() {
                styledAdItem.onBindData();
            }

            @Override
            public void onDetachedFromWindow() {
                styledAdItem.onRecycle();
            }
        });
        adContainer.setOnAdShowListener(new AdConstraintLayout.OnAdShowListener() {
            @Override
            public void onRemoved() {

            }

            @Override
            public void onAdShow() {

            }
        });

        adContainer.setOnShowCacheRemoveListener(new AdConstraintLayout.CacheRemoveListener() {
            @Override
            public void onCacheRemoved() {
                wrapper.release();
                styledAdItem.onRecycle();

            }
        });

        doClick(styledAdItem, adInfoListener, adContainer, wrapper, adPosition, adSelectStrategyBean, adRequestParam, bookId, dataItemAdv, adShowReportWrapper);

        if (adViewListener != null) {
            adViewListener.bindView(renderView, styledAdItem, new AdExtraInfo.Builder().setPrice(wrapper.getBiddingPrice()).build());
            /**
             * 非预加载广告，直接展示
             */
            if (!isCacheShow) {
                adContainer.show();
            }
        }

        //判断视频类型
        if (ttNativeAd.getImageMode() == 5 ||
                ttNativeAd.getImageMode() == 15) {
            if (adContainer.getNativeVideoContainer() != null) {
                showNativeVideoView(adPosition, adRequestParam, adSelectStrategyBean, wrapper, ttNativeAd, adContainer);
            }
        }

    }

    /**
     * Binds a template (express) ad inside the app's styled container. The SDK renders its own
     * view, and only in onRenderSuccess is that view added to the container's template slot and
     * the container handed to the listener. Passing null for the wrapper, as the native branch of
     * getClickAdViewShow does, makes this method fetch one from the cache itself.
     */
    private void bindTemplateAdView(final Context context,
                                    final AdParamWrapper adParamWrapper,
                                    AdViewListener adViewListener,
                                    final AdInteractionListener adInfoListener,
                                    boolean isCacheShow,
                                    final AdSelectStrategyBean adSelectStrategyBean,
                                    final AdRequestParam adRequestParam,
                                    final String bookId,
                                    final long adPosition,
                                    CSJTemplateAdWrapper nativeAdWrapper
    ) {

        CSJTemplateAdWrapper wrapper = nativeAdWrapper;

        if (nativeAdWrapper == null) {
            // Uses the bidding-pool flag and hash code from adParamWrapper so the same lookup
            // rules apply as in getClickAdViewShow. The result is cast to a template wrapper.
            wrapper = (CSJTemplateAdWrapper) getNativeAd(adPosition, adParamWrapper.isFromBiddingPool(), adParamWrapper.getBiddingPoolAdHashCode());
        }

        if (wrapper == null || wrapper.getNativeAd() == null) {
            if (null != adViewListener) {
                adViewListener.onFail("CSJAdManager.bindTemplateAdView -> 没有可用的广告数据");
            }
            return;
        }

        // A final copy is needed because the anonymous SDK listener below captures the wrapper,
        // while the local wrapper variable may have been reassigned above.
        final CSJTemplateAdWrapper templateAdWrapper = wrapper;
        final TTNativeExpressAd ttNativeExpressAd = templateAdWrapper.getNativeAd();


        final String adType = InteractionTypeMapper.getInteractionName(ttNativeExpressAd.getInteractionType());

        final AdShowReportWrapper adShowReportWrapper = new AdShowReportWrapper(adRequestParam, adSelectStrategyBean, adType, String.valueOf(wrapper.getBiddingPrice()));

        // The style comes from getTemplateStyleByConfigData, which accepts the first style the
        // registry allows as interstitial, whatever the ad's image mode.
        final AdvBean dataItemAdv = changeToTemplateAdvBean(ttNativeExpressAd, adSelectStrategyBean.getSelectedStrategy(), adPosition, adType);
        StrategyLogger.logSelectedStrategy(TAG, "changeToAdvBean: " + dataItemAdv, adSelectStrategyBean);
        if (dataItemAdv == null) {
            if (null != adViewListener) {
                adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> 数据转换成统一封装AdvBean失败");
            }
            return;
        }

        dataItemAdv.setAdRequestParam(adRequestParam);
        dataItemAdv.setAdPositionRule(adSelectStrategyBean.getPositionsBean().getAdPositionRule());
        dataItemAdv.setAdSizeWrapper(adSelectStrategyBean.getAdSizeWrapper());

        final StyledAdItem styledAdItem = AdViewFactory.createAdView(context, dataItemAdv, adPosition);

        if (styledAdItem == null || styledAdItem.getHolderRef() == null || styledAdItem.getHolderRef().get() == null) {
            if (null != adViewListener) {
                adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> dataItemAdv==null");
            }
            return;
        }
        styledAdItem.setClickListener(adInfoListener);

        // The style id can only be set once the factory has produced an item; the report wrapper
        // was created earlier without it.
        adShowReportWrapper.setStyleId(styledAdItem.getStyleId());

        //核心处理AdConstraintLayer
        //直接设置构造 ad view
        final BaseAdViewHolder baseViewHolder = (BaseAdViewHolder) styledAdItem.getHolderRef().get();
        if (baseViewHolder == null) {
            if (adViewListener != null) {
                adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> baseViewHolder==null");
            }
            return;
        }

        final View renderView = baseViewHolder.itemView;
        final AdConstraintLayout adContainer = baseViewHolder.getAdLayout();

        // A template bind also needs the template slot. Without it the rendered SDK view would
        // have nowhere to go, so the method fails before rendering.
        if (renderView == null || adContainer == null || adContainer.getTemplateAdContainer() == null) {
            if (null != adViewListener) {
                adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> adContainer==null || getTemplateAdContainer==null");
            }
            return;
        }

        adContainer.setAdMold(2);
        adContainer.setAdBusinessConfig(adSelectStrategyBean.getSelectedStrategy().getRule());
        adContainer.setAdShowReportWrapper(adShowReportWrapper);
        // This flag is set on every path where the SDK supplies the ad view itself: template,
        // banner and both video helpers.
        adContainer.setDisableCacheShowAd(true);
        adContainer.setOnAdShowListener(new AdConstraintLayout.OnAdShowListener() {
            @Override
            public void onRemoved() {

            }

            @Override
            public void onAdShow() {

            }
        });

        // Unlike the banner path, onAdShow here does not pass the stat map to
        // adInfoListener.onReport; the map goes only to reportAdCacheStat.
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                Log.d(TAG, "onAdDismiss adPosition=" + adPosition);
            }

            @Override
            public void onAdClicked(View view, int type) {
                StrategyLogger.logSelectedStrategy(TAG, "bindTemplateAdView doClick() -> onAdClicked()", adSelectStrategyBean);
                doClickReport(adRequestParam, adSelectStrategyBean, bookId, adType);

                if (null != adInfoListener) {
                    adInfoListener.onClick(1);

                }

                CSJAdManager.this.removeNativeAdFromBiddingPool(adPosition, templateAdWrapper);
            }

            @Override
            public void onAdShow(View view, int type) {
                CSJAdManager.this.addAdShowCallbackCount(adPosition);
                CSJAdManager.this.removeNativeAdFromCache(adPosition, templateAdWrapper);
                StrategyLogger.logSelectedStrategy(TAG, "bindTemplateAdView callback-> onAdShow()", adSelectStrategyBean);
                Map<String, String> map = AdReportHelper.buildStatParamsWithCacheBackground(adSelectStrategyBean.getPositionsBean().getId(), adRequestParam, adSelectStrategyBean.getSelectedStrategy(), adType, bookId, String.valueOf(templateAdWrapper.getBiddingPrice()), adShowReportWrapper.isCache() ? "1" : "0", adShowReportWrapper.isBackGround() ? "1" : "0");
                AdReportHelper.reportAdCacheStat("" + adSelectStrategyBean.getPositionsBean().getId(), map);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e(TAG, "adPosition=" + adPosition + ",onRenderFail code=" + code + ",msg=" + msg);
                if (null != adViewListener) {
                    adViewListener.onFail("CSJAdManager.bindTemplateAdView -> onRenderFail模板渲染失败 code=" + code + ",msg=" + msg);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d(TAG, "onRenderSuccess adPosition=" + adPosition + ",width=" + width + ",height=" + height + ",view " + view);


                ViewGroup templateAdContainer = adContainer.getTemplateAdContainer();

                // If the slot has gone missing since the earlier check, the method returns quietly
                // and the listener hears neither bindView nor onFail.
                if (templateAdContainer == null) {
                    return;
                }

                ViewGroup.LayoutParams layoutParams = null;
                if (templateAdContainer instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    relLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layoutParams = relLayoutParams;
                } else {
                    ViewGroup.LayoutParams vgLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams = vgLayoutParams;
                }

                templateAdContainer.addView(view, layoutParams);

                if (adViewListener != null) {
                    adViewListener.bindView(renderView, styledAdItem, null);
                    /**
                     * 非预加载广告，直接展示
                     */
                    if (!isCacheShow) {
                        adContainer.show();
                    }
                }

            }
        });

        final CSJTemplateAdWrapper finalTemplateWrapper = wrapper;
        // Detaching the container releases the template wrapper. Any exception from release is
        // printed and swallowed so the detach continues.
        adContainer.addLayer(new AdConstraintLayout.AdLayerListener() {
            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }

            @Override
            public void onAttachedToWindow() {

            }

            @Override
            public void onDetachedFromWindow() {
                try {
                    Log.d(TAG, " CSJ template ad release");
                    finalTemplateWrapper.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bindDislike(context, ttNativeExpressAd, adInfoListener);

        // render() must come last: the listener, the layer and the dislike callback are all in
        // place before the SDK can call back.
        ttNativeExpressAd.render();

    }


    /**
     * Returns null when the ad or the strategy is missing or when no style matches. Otherwise it
     * copies title, description, logo, image URLs, icon, button text and compliance info into new
     * material, and builds the bean from the platform and the matched style id.
     */
    private AdvBean changeToAdvBean(TTNativeAd ttNativeAd, AdConfigDataResponse.PositionsBean.StrategiesBean plItem, long adPosition, String adType) {
        if (ttNativeAd == null || plItem == null) {
            return null;
        }
        AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean styleBean = getStyleByConfigData(plItem, ttNativeAd, adPosition);

        Log.d(TAG, "InteractionType=" + ttNativeAd.getInteractionType() + ",广告位style配置：" + plItem.getStyles() + "\n 匹配结果 " + styleBean);

        if (styleBean == null) {
            return null;
        }

        AdvBean dataItemAdv = new AdvBean(getPlatform(), styleBean.getId());
        AdvMaterialBean material = new AdvMaterialBean();
        material.setTitle(ttNativeAd.getTitle());
        material.setContent(ttNativeAd.getDescription());
        material.setLogoBitmap(ttNativeAd.getAdLogo());

        int nativeImageWidth = 0;
        int nativeImageHeight = 0;

        List<TTImage> adImageList = ttNativeAd.getImageList();
        if (adImageList != null && adImageList.size() > 0) {
            String[] imageUrls = new String[adImageList.size()];
            int i = 0;
            // Every image's URL is kept, but width and height are overwritten on each pass, so the
            // last image's size wins. For example, images of 690x388 and then 228x150 leave
            // 228x150.
            while (i < adImageList.size()) {
                TTImage image = adImageList.get(i);
                imageUrls[i++] = image.getImageUrl();
                nativeImageWidth = image.getWidth();
                nativeImageHeight = image.getHeight();
            }
            material.setImageUrls(imageUrls);
        }

        Log.d(TAG, "ttNativeAd.getAdLogo() = " + ttNativeAd.getAdLogo() + ",nativeImageWidth=" + nativeImageWidth + ",nativeImageHeight=" + nativeImageHeight);

        // The SDK size is used only when both sides are positive. An ad with no images, or with an
        // image reporting 0 for either side, falls back to the matched style's configured width
        // and height.
        if (nativeImageWidth > 0 && nativeImageHeight > 0) {
            material.setStyleWidth(nativeImageWidth);
            material.setStyleHeight(nativeImageHeight);
        } else {
            material.setStyleWidth(styleBean.getWidth());
            material.setStyleHeight(styleBean.getHeight());
        }

        // Compliance data is copied only when the app name is non-empty. Other fields may still be
        // empty strings or null inside the copied object.
        if (ttNativeAd.getComplianceInfo() != null && !TextUtils.isEmpty(ttNativeAd.getComplianceInfo().getAppName())) {
            ComplianceInfo info = ttNativeAd.getComplianceInfo();
            AdvMaterialBean.AppComplianceInfo appComplianceInfo = new AdvMaterialBean.AppComplianceInfo();
            appComplianceInfo.setAppName(info.getAppName());
            appComplianceInfo.setAppVersion(info.getAppVersion());
            appComplianceInfo.setAppDeveloperName(info.getDeveloperName());
            appComplianceInfo.setAppPermissionUrl(info.getPermissionUrl());
            appComplianceInfo.setAppPrivacyUrl(info.getPrivacyUrl());
            appComplianceInfo.setAppFunctionUrl(info.getFunctionDescUrl());
            material.setAppComplianceInfo(appComplianceInfo);
            Log.d(TAG, "changeToAdvBean appComplianceInfo " + appComplianceInfo);
        }


        TTImage image = ttNativeAd.getIcon();
        // The icon is added only when the SDK marks it valid, so an invalid icon leaves the icon
        // list unset rather than holding a bad URL.
        if (image != null && image.isValid()) {
            List<String> iconUrls = new ArrayList<>();
            iconUrls.add(image.getImageUrl());
            material.setIconUrls(iconUrls);
        }
        material.setClickBtnText(ttNativeAd.getButtonText());
        material.setAdType(adType);
        material.setAdLogoType(2);
        setDebugGroupImage(material, adPosition);

        dataItemAdv.setMaterial(material);
        return dataItemAdv;
    }

    /**
     * Builds a bean for a template ad, which the SDK renders itself. Only the matched style's
     * size, the ad type and the logo type go into the material; no text or images are copied.
     */
    private AdvBean changeToTemplateAdvBean(TTNativeExpressAd ttNativeAd, AdConfigDataResponse.PositionsBean.StrategiesBean plItem, long adPosition, String adType) {
        if (ttNativeAd == null || plItem == null) {
            return null;
        }
        AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean styleBean = getTemplateStyleByConfigData(plItem, ttNativeAd, adPosition);

        Log.d(TAG, "InteractionType=" + ttNativeAd.getInteractionType() + ",广告位style配置：" + plItem.getStyles() + "\n 匹配结果 " + styleBean);

        if (styleBean == null) {
            return null;
        }

        AdvBean dataItemAdv = new AdvBean(getPlatform(), styleBean.getId());
        AdvMaterialBean material = new AdvMaterialBean();
        material.setStyleWidth(styleBean.getWidth());
        material.setStyleHeight(styleBean.getHeight());
        material.setAdType(adType);
        material.setAdLogoType(2);
        setDebugGroupImage(material, adPosition);
        dataItemAdv.setMaterial(material);
        return dataItemAdv;
    }

    /**
     * Wraps the SDK-rendered banner view in a styled container whose style id is
     * AdStyleNameRegistry's policy type for this request. When the item, holder, itemView or
     * container cannot be built, the bare rendered view is returned instead, so the caller still
     * receives a view to bind.
     */
    private View createBannerAdvContainer(final Context context, final AdRequestParam adRequestParam, final View adRenderView, final CSJBannerAdWrapper bannerAdWrapper, final String adTypeStr, final AdSelectStrategyBean adSelectStrategyBean) {
        final int templateStyleId = AdStyleNameRegistry.getInstance().getPolicyType(adRequestParam);
        final AdvBean dataItemAdv = new AdvBean(getPlatform(), templateStyleId);
        final AdShowReportWrapper adShowReportWrapper = new AdShowReportWrapper(adRequestParam, adSelectStrategyBean, adTypeStr, String.valueOf(bannerAdWrapper.getBiddingPrice()));

        final StyledAdItem styledAdItem = AdViewFactory.createAdView(context, dataItemAdv, templateStyleId);
        if (styledAdItem == null) {
            return adRenderView;
        }
        adShowReportWrapper.setStyleId(styledAdItem.getStyleId());

        final BaseAdViewHolder baseViewHolder = (BaseAdViewHolder) styledAdItem.getHolderRef().get();
        if (baseViewHolder == null) {
            return adRenderView;
        }

        final View renderView = baseViewHolder.itemView;
        final AdConstraintLayout adContainer = baseViewHolder.getAdLayout();

        if (renderView == null || adContainer == null) {
            return adRenderView;
        }

        // The rendered view is added only when the layout contains this slot. Without it the
        // container is still configured, shown and returned, but it holds no SDK view.
        if (adContainer.findViewById(R.id.csj_banner_ad_container) != null) {
            ViewGroup templateAdContainer = adContainer.findViewById(R.id.csj_banner_ad_container);
            templateAdContainer.addView(adRenderView);
        }

        adContainer.setReportSelf(true);
        adContainer.setAdMold(2);
        adContainer.setAdBusinessConfig(adSelectStrategyBean.getSelectedStrategy().getRule());
        adContainer.setAdShowReportWrapper(adShowReportWrapper);
        adContainer.setDisableCacheShowAd(true);
        adContainer.addLayer(new AdConstraintLayout.AdLayerListener() {
            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }

            @Override
            public void onAttachedToWindow() {

            }

            // Releases the banner wrapper when the container leaves the window. Exceptions from
            // release are printed and swallowed.
            @Override
            public void onDetachedFromWindow() {
                if (bannerAdWrapper != null) {
                    try {
                        bannerAdWrapper.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        // The container is shown here unconditionally, which is why bindBannerAdView ignores
        // isCacheShow.
        adContainer.show();

        return renderView;
    }

    /**
     * 原生广告的点击
     *
     * @param adInteractionListener 点击事件回调
     */
    private void doClick(StyledAdItem adViewHolder,
                         final AdInteractionListener adInteractionListener,
                         final AdConstraintLayout container,
                         final CSJNativeAdWrapper adWrapper,
                         final long adPosition,
                         final AdSelectStrategyBean adSelectStrategyBean,
                         final AdRequestParam adRequestParam,
                         final String bookId,
                         final AdvBean dataItemAdv,
                         final AdShowReportWrapper adShowReportWrapper) {
        // Without a container, a wrapper, an SDK ad or a selected strategy, nothing is registered.
        // The SDK will then deliver no click or show callbacks for this ad, so no impression is
        // counted or reported.
        if (container == null || adWrapper == null || adWrapper.getNativeAd() == null || !AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
            return;
        }

        final TTNativeAd ttNativeAd = adWrapper.getNativeAd();
        final ArrayList<View> clickViews = new ArrayList<>();
        // 设置广告可点击的区域
        addClickView(dataItemAdv, adViewHolder, container, clickViews);
        final String adTypeStr = InteractionTypeMapper.getInteractionName(ttNativeAd.getInteractionType());

        ttNativeAd.registerViewForInteraction(container, clickViews, clickViews, null, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                StrategyLogger.logSelectedStrategy(TAG, "doClick() -> onAdClicked()", adSelectStrategyBean);
                doClickReport(adRequestParam, adSelectStrategyBean, bookId, adTypeStr, adViewHolder, adInteractionListener);
                if (null != adInteractionListener) {
                    adInteractionListener.onClick(1);
                }
                CSJAdManager.this.removeNativeAdFromBiddingPool(adPosition, adWrapper);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                StrategyLogger.logSelectedStrategy(TAG, "doClick() -> onAdCreativeClick()", adSelectStrategyBean);
                if (null != adInteractionListener) {
                    adInteractionListener.onClick(1);
                }
                doClickReport(adRequestParam, adSelectStrategyBean, bookId, adTypeStr, adViewHolder, adInteractionListener);
                CSJAdManager.this.removeNativeAdFromBiddingPool(adPosition, adWrapper);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {

                CSJAdManager.this.addAdShowCallbackCount(adPosition);
                CSJAdManager.this.removeNativeAdFromCache(adPosition, adWrapper);
                StrategyLogger.logSelectedStrategy(TAG, "callback-> onAdShow()", adSelectStrategyBean);
                Map<String, String> map = AdReportHelper.buildStatParamsWithCacheBackground(adSelectStrategyBean.getPositionsBean().getId(), adRequestParam, adSelectStrategyBean.getSelectedStrategy(), adTypeStr, bookId, String.valueOf(adWrapper.getBiddingPrice()), adShowReportWrapper.isCache() ? "1" : "0", adShowReportWrapper.isBackGround() ? "1" : "0");
                AdReportHelper.reportAdCacheStat("" + adSelectStrategyBean.getPositionsBean().getId(), map);
            }
        });


    }


    /**
     * 根据后台配置选择匹配的广告位样式配置
     *
     * @param plItem       接口配置
     * @param ttNativeAd   广告对象
     * @param adPostionStr 广告位
     */
    private AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean getStyleByConfigData(AdConfigDataResponse.PositionsBean.StrategiesBean plItem, TTNativeAd ttNativeAd, long adPostionStr) {
        if (plItem == null || plItem.getStyles() == null || ttNativeAd == null) {
            return null;
        }
        List<AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean> styles = plItem.getStyles();
        if (styles == null || styles.size() == 0) {
            return null;
        }

        // When the position is flagged for debugging and a debug style exists, it is returned
        // without looking at the ad's image mode at all.
        if (isDebugPositionStyle(adPostionStr)) {
            AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean styleBean1 = getDebugPositionStyle(adPostionStr);
            if (styleBean1 != null) {
                return styleBean1;
            }
        }

        Log.i(TAG, "CSJAdManager.getStyleByConfigData -> " + "请求到的广告类型：ImageMode= " + ttNativeAd.getImageMode());

        for (AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean style : styles) {
            if (style == null) {
                continue;
            }

            int styleType = style.getId();
            int adIntearctionType = ttNativeAd.getImageMode();
            Log.i(TAG, "CSJAdManager.getStyleByConfigData -> " + "请求到的广告 imageMode ：" + adIntearctionType);
            // An image mode outside 2, 3, 4, 5, 15 and 16 matches nothing in this loop and can
            // only be served by the popup fallback below.
            if (adIntearctionType == 3) {
                if (AdStyleNameRegistry.getInstance().canShowExpress(plItem.getPlatform(), styleType) || isVerOrWideImgStyle(styleType, ttNativeAd)) {
                    Log.i(TAG, "CSJAdManager.getStyleByConfigData -> " + "请求到的广告类型：大图");
                    return style;
                }
            } else if (adIntearctionType == 2) {
                if (AdStyleNameRegistry.getInstance().canShowVideo(plItem.getPlatform(), styleType) || isVerOrWideImgStyle(styleType, ttNativeAd)) {
                    Log.i(TAG, "CSJAdManager.getStyleByConfigData -> " + "请求到的广告类型：小图");
                    return style;
                }
            } else if (adIntearctionType == 16) {
                if (AdStyleNameRegistry.getInstance().canShowBanner(plItem.getPlatform(), styleType)) {
                    Log.i(TAG, "CSJAdManager.getStyleByConfigData -> " + "请求到的广告类型：竖图");
                    return style;
                }
            } else if (adIntearctionType == 4) {
                if (AdStyleNameRegistry.getInstance().canShowFullScreen(plItem.getPlatform(), styleType)) {
                    Log.i(TAG, "CSJAdManager.getStyleByConfigData -> " + "请求到的广告类型：组图");
                    return style;
                }
            } else if (adIntearctionType == 15) {
                if (AdStyleNameRegistry.getInstance().canShowDraw(plItem.getPlatform(), styleType)) {
                    Log.i(TAG, "CSJAdManager.getStyleByConfigData -> " + "请求到的广告类型：竖视频");
                    return style;
                }
            } else if (adIntearctionType == 5) {
                if (AdStyleNameRegistry.getInstance().canShowFeed(plItem.getPlatform(), styleType)) {
                    Log.i(TAG, "CSJAdManager.getStyleByConfigData -> " + "请求到的广告类型：原生视频");
                    return style;
                }
            }

        }
        Log.d(TAG, "getStyleByConfigData() -> 精确匹配失败！匹配特殊样式");
        // The fallback ignores the image mode completely. A strategy with no popup-capable style
        // therefore returns null, and the caller reports a conversion failure.
        for (AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean style : styles) {
            if (style == null) {
                continue;
            }

            int styleType = style.getId();
            if (AdStyleNameRegistry.getInstance().canShowPopup(plItem.getPlatform(), styleType)) {
                Log.d(TAG, "getStyleByConfigData() -> 匹配到icon样式并返回");
                return style;
            }
        }
        return null;
    }


    /**
     * Creates a fresh TTAdNative from the SDK's ad manager for the given context. A null result
     * and any exception both lead to onFail2. Because onSuccess2 runs inside the try block, an
     * exception thrown by the callback itself is also caught and followed by onFail2. A null
     * callback means no TTAdNative is created.
     */
    private void getTTAdNative(Context context, final TTAdNativeCallback adNativeCallback) {
        if (adNativeCallback == null) {
            return;
        }
        try {
            TTAdNative ttNativeAd = TTAdSdk.getAdManager().createAdNative(context);
            if (ttNativeAd != null) {
                adNativeCallback.onSuccess2(ttNativeAd);
            } else {
                adNativeCallback.onFail2();
            }
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
            adNativeCallback.onFail2();
        }

    }

    /**
     * Single pass: returns the first non-null style the registry allows as interstitial. The image
     * mode is only logged and there is no fallback, so a strategy without such a style yields
     * null.
     */
    private AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean getTemplateStyleByConfigData(AdConfigDataResponse.PositionsBean.StrategiesBean plItem, TTNativeExpressAd ttNativeAd, long adPostionStr) {
        if (plItem == null || plItem.getStyles() == null || ttNativeAd == null) {
            return null;
        }
        List<AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean> styles = plItem.getStyles();
        if (styles == null || styles.size() == 0) {
            return null;
        }

        if (isDebugPositionStyle(adPostionStr)) {
            AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean styleBean1 = getDebugPositionStyle(adPostionStr);
            if (styleBean1 != null) {
                return styleBean1;
            }
        }

        Log.i(TAG, "CSJAdManager.getTemplateStyleByConfigData -> " + "请求到的广告类型：ImageMode= " + ttNativeAd.getImageMode());

        for (AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean style : styles) {
            if (style == null) {
                continue;
            }

            int styleType = style.getId();

            if (AdStyleNameRegistry.getInstance().canShowInterstitial(plItem.getPlatform(), styleType)) {
                Log.i(TAG, "CSJAdManager.getTemplateStyleByConfigData -> " + "请求到的广告类型：模板渲染信息流");
                return style;

            }
        }
        return null;
    }

    /**
     * Handles strategies flagged as forced banner. Timed-out cached ads for the position are
     * cleared first, then a TTAdNative is created for the resolved Activity, which may be null,
     * and loading continues in BannerRequestCallback.
     */
    private void handleRequestBannerAd(Context context, AdRequestParam adRequestParam, AdSelectStrategyBean adSelectStrategyBean, AdShowDataCallback listener) {
        if (!AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
            if (null != listener) {
                listener.onFail("CSJAdManager.handleRequestBannerAd() -> 没有可用的策略");
            }
            return;
        }

        checkCleanTimeoutNativeAd(adSelectStrategyBean.getPositionsBean().getId());
        StrategyLogger.logSelectedStrategy(TAG, "handleRequestBannerAd() -> start", adSelectStrategyBean);
        Activity activity = ActivityUtils2.getActivity(context);
        getTTAdNative(activity, new BannerRequestCallback(this, listener, adSelectStrategyBean, activity, adRequestParam));
    }

    /**
     * Loads feed ads with an already created TTAdNative. Each non-null result is wrapped, cached
     * for the position and reported, and the listener is told once at the end. Empty or null
     * results and SDK errors go to onFail instead.
     */
    private void handleRequestNativeAd(
            TTAdNative mAppTTNativeAd,
            final AdRequestParam adRequestParam,
            final AdSelectStrategyBean adSelectStrategyBean,
            final AdShowDataCallback listener) {

        if (mAppTTNativeAd == null) {
            if (null != listener) {
                listener.onFail("CSJAdManager.requestNativeAdData() -> mAppTTNativeAd==null");
            }
            return;
        }
        final long adPosition = adSelectStrategyBean.getPositionsBean().getId();
        final String positionStr = adSelectStrategyBean.getSelectedStrategy().getPosid();

        StrategyLogger.logSelectedStrategy(TAG, "requestNativeAdData() -> start", adSelectStrategyBean);

        // Asks for 200x200 images and one ad, allows deep links, and enables autoplay only when
        // Wi-Fi is connected at request time.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(positionStr) //广告位id
                .setImageAcceptedSize(200, 200)
                .setIsAutoPlay(NetworkStatusUtils.isWifiConnected())
                .setSupportDeepLink(true)
                .setAdCount(CSJ_NATIVE_AD_REQUEST_COUNT)
                .build();

        // The request is reported before loadFeedAd is called, so a load that later errors is
        // still counted as a request.
        doRequestReport(adRequestParam, adSelectStrategyBean, adRequestParam.getBookId());

        mAppTTNativeAd.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                StrategyLogger.logSelectedStrategy(TAG, "requestNativeAdData() -> error = " + message, adSelectStrategyBean);

                if (null != listener) {
                    listener.onFail("CSJAdManager.requestNativeAdData() -> onError():code = " + code + " ,msg = " + message);
                }

                // SDK errors are sent to the listener first and then reported with the SDK code
                // and message as strings.
                AdReportHelper.reportAdError(adSelectStrategyBean.getPositionsBean().getId(), adRequestParam, adSelectStrategyBean.getSelectedStrategy(), String.valueOf(code), message);

            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                StrategyLogger.logSelectedStrategy(TAG, "requestNativeAdData() -> success ads.size() =  " + (ads == null ? 0 : ads.size()), adSelectStrategyBean);

                if (ads != null && !ads.isEmpty()) {
                    // The response count rises once per non-empty list, not once per ad in it.
                    CSJAdManager.this.addAdResponseCount(adPosition);
                    final long adPosition = adSelectStrategyBean.getPositionsBean().getId();

                    for (int i = 0; i < ads.size(); i++) {
                        if (ads.get(i) != null) {
                            // Each wrapper records its load time and the strategy's bidding-pool
                            // cache time alongside the ad, and is then stored for the position
                            // with the strategy bean.
                            AbsCommonAd nativeAdWrapper = new CSJNativeAdWrapper(System.currentTimeMillis(), ads.get(i), adSelectStrategyBean.getSelectedStrategy().getId(), getBiddingPoolCacheTime(adSelectStrategyBean), adSelectStrategyBean);
                            CSJAdManager.this.addNativeAdCache(adPosition, nativeAdWrapper, adSelectStrategyBean);

                            final String adType = InteractionTypeMapper.getInteractionName(ads.get(i).getInteractionType());
                            final int biddingEcpm = nativeAdWrapper.getBiddingPrice();
                            // One response report is sent per cached ad and carries that ad's own
                            // bidding price.
                            doResponseReport(adRequestParam, adSelectStrategyBean, adRequestParam.getBookId(), adType, String.valueOf(biddingEcpm));

                        }
                    }

                    // onSuccess fires once after the loop, even if every entry was null and
                    // nothing was cached.
                    if (listener != null) {
                        listener.onSuccess(adSelectStrategyBean);

                    }

                } else {
                    if (null != listener) {
                        listener.onFail("CSJAdManager.requestNativeAdData() -> 请求到的广告数据为空");
                    }
                }
            }
        });


    }

    /**
     * Template counterpart of handleRequestNativeAd. It computes an express view size from the
     * screen and page padding, loads through loadNativeExpressAd, and caches CSJTemplateAdWrapper
     * objects that bindTemplateAdView later renders.
     */
    private void handleRequestTemplateAd(TTAdNative mAppTTNativeAd, final AdRequestParam adRequestParam, final AdSelectStrategyBean adSelectStrategyBean, final AdShowDataCallback listener) {
        if (mAppTTNativeAd == null) {
            if (null != listener) {
                listener.onFail("CSJAdManager.handleRequestTemplateAd -> mAppTTNativeAd==null");
            }
            return;
        }
        final long adPosition = adSelectStrategyBean.getPositionsBean().getId();
        final String positionStr = adSelectStrategyBean.getSelectedStrategy().getPosid();

        StrategyLogger.logSelectedStrategy(TAG, "handleRequestTemplateAd() -> start", adSelectStrategyBean);
        final Context context = BaseApplication.getInstance();
        // Width in pixels is the screen width minus the page's left and right padding, then
        // converted to dp for the express size. For example, 1080 px with 40 px padding on each
        // side gives 1000 px, then converted with pxToDp.
        final int imageWidth = DisplayUtils.getScreenWidth(context) - adRequestParam.getReadPagePaddingLeft() - adRequestParam.getReadPagePaddingRight();
        final int expressWidth = DisplayUtils.pxToDp(context, imageWidth);
        StrategyProperties strategyProperties = adSelectStrategyBean.getSelectedStrategy().getStrategyProperties();
        boolean isVerticalOrientation = strategyProperties != null
                && strategyProperties.getTemplateAdOrientation() == 1;

        // Only a vertical template orientation, with the property value 1, uses the request's
        // template height, clamped so a negative value becomes 0. Any other orientation, including
        // missing properties, uses a fixed 250.
        int expressHeight = Math.max(adRequestParam.getTemplateHeight(), 0);
        if (!isVerticalOrientation) {
            expressHeight = 250;
        }
        Log.d(TAG, "handleRequestTemplateAd() expressWidth =" + expressWidth + ",expressHeight =" + expressHeight
                + ",isVertical " + isVerticalOrientation);

        // The image size accepts the computed width by the full screen height; the load type is
        // LOAD; autoplay again follows Wi-Fi.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(positionStr) //广告位id
                .setImageAcceptedSize(imageWidth, DisplayUtils.getScreenHeight(context))
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setIsAutoPlay(NetworkStatusUtils.isWifiConnected())
                .setAdLoadType(TTAdLoadType.LOAD)
                .setSupportDeepLink(true)
                .setAdCount(CSJ_NATIVE_AD_REQUEST_COUNT)
                .build();

        doRequestReport(adRequestParam, adSelectStrategyBean, adRequestParam.getBookId());

        mAppTTNativeAd.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                StrategyLogger.logSelectedStrategy(TAG, "requestNativeAdData() -> error = " + s, adSelectStrategyBean);

                if (null != listener) {
                    listener.onFail("CSJAdManager.requestNativeAdData() -> onError():code = " + i + " ,msg = " + s);
                }
                AdReportHelper.reportAdError(adSelectStrategyBean.getPositionsBean().getId(), adRequestParam, adSelectStrategyBean.getSelectedStrategy(), String.valueOf(i), s);

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                StrategyLogger.logSelectedStrategy(TAG, "requestNativeAdData() -> success ads.size() =  " + (list == null ? 0 : list.size()), adSelectStrategyBean);

                if (list != null && !list.isEmpty()) {
                    // As in the feed path, one response is counted per non-empty list and one
                    // report is sent per cached wrapper.
                    CSJAdManager.this.addAdResponseCount(adPosition);

                    final long adPosition = adSelectStrategyBean.getPositionsBean().getId();

                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) != null) {
                            AbsCommonAd nativeAdWrapper = new CSJTemplateAdWrapper(System.currentTimeMillis(), list.get(i), adSelectStrategyBean.getSelectedStrategy().getId(), getBiddingPoolCacheTime(adSelectStrategyBean), adSelectStrategyBean);
                            CSJAdManager.this.addNativeAdCache(adPosition, nativeAdWrapper, adSelectStrategyBean);

                            final String adType = InteractionTypeMapper.getInteractionName(list.get(i).getInteractionType());
                            final int biddingEcpm = nativeAdWrapper.getBiddingPrice();
                            doResponseReport(adRequestParam, adSelectStrategyBean, adRequestParam.getBookId(), adType, String.valueOf(biddingEcpm));

                        }
                    }

                    if (listener != null) {
                        listener.onSuccess(adSelectStrategyBean);

                    }

                } else {
                    if (null != listener) {
                        listener.onFail("CSJAdManager.requestNativeAdData() -> 请求到的广告数据为空");
                    }
                }

            }
        });

    }

    /**
     * Returns true as soon as any style passes canShowFeed or canShowDraw. Null, empty and
     * all-null style lists return false.
     */
    private boolean isContainsNativeVideoAdStyle(AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean) {
        if (strategiesBean == null || strategiesBean.getStyles() == null || strategiesBean.getStyles().size() <= 0) {
            return false;
        }

        for (AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean style : strategiesBean.getStyles()) {
            if (style == null) {
                continue;
            }

            if (AdStyleNameRegistry.getInstance().canShowFeed(strategiesBean.getPlatform(), style.getId())
                    || AdStyleNameRegistry.getInstance().canShowDraw(strategiesBean.getPlatform(), style.getId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true as soon as any style passes neither canShowFeed nor canShowDraw. A mixed list,
     * such as one feed style plus one plain style, makes both this and
     * isContainsNativeVideoAdStyle true.
     */
    private boolean isContainsNativeViewAdStyle(AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean) {
        if (strategiesBean == null || strategiesBean.getStyles() == null || strategiesBean.getStyles().size() <= 0) {
            return false;
        }

        for (AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean style : strategiesBean.getStyles()) {
            if (style == null) {
                continue;
            }

            if (!AdStyleNameRegistry.getInstance().canShowFeed(strategiesBean.getPlatform(), style.getId())
                    && !AdStyleNameRegistry.getInstance().canShowDraw(strategiesBean.getPlatform(), style.getId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when the selected strategy's properties have templateAd equal to 1. The bean
     * itself must be non-null, while a missing selected strategy or missing properties give false.
     */
    private boolean isTemplateAd(AdSelectStrategyBean adSelectStrategyBean) {
        final StrategyProperties strategyProperties = adSelectStrategyBean.getSelectedStrategy() != null ? adSelectStrategyBean.getSelectedStrategy().getStrategyProperties() : null;
        return (strategyProperties != null && strategyProperties.getTemplateAd() == 1);

    }

    /**
     * Only style ids 49 and 47 can pass, judged by the first image. A portrait image passes for
     * either id, and a landscape image passes only for 49. Examples: 360x640 with 47 gives true,
     * 640x360 with 49 gives true, 640x360 with 47 gives false. A square image or an empty image
     * list gives false.
     */
    private boolean isVerOrWideImgStyle(int styleType, TTNativeAd ttNativeAd) {
        if (styleType != 49 && styleType != 47) {
            return false;
        }
        if (ttNativeAd == null || ttNativeAd.getImageList() == null || ttNativeAd.getImageList().size() == 0) {
            return false;
        } else {
            TTImage image = ttNativeAd.getImageList().get(0);
            if (image.getWidth() > image.getHeight() && styleType == 49) {
                return true;
            }
            if (image.getWidth() < image.getHeight()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The current banner is released first, even when the strategy check that follows fails, so a
     * failed request still leaves no banner in the field.
     */
    private void requestBannerAdData(Context context, final AdRequestParam adRequestParam, final AdSelectStrategyBean adSelectStrategyBean, final String bookId, final AdShowDataCallback listener) {
        releaseBannerAd();
        if (!AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
            if (null != listener) {
                listener.onFail("CSJAdManager.requestBannerAdData() -> 没有可用的策略");
            }
            return;
        }

        StrategyLogger.logSelectedStrategy(TAG, "requestBannerAdData() -> start", adSelectStrategyBean);
        Activity activity = ActivityUtils2.getActivity(context);
        getTTAdNative(activity, new BannerAdRequestCallback(this, listener, activity, adRequestParam, adSelectStrategyBean, bookId));

    }

    /**
     * Validates inputs, reads the screen size in pixels and the strategy's position id, then
     * passes them with a new TTAdNative to DrawFeedAdRequestCallback.
     */
    private void requestDrawFeedAd(Context context, AdRequestParam adRequestParam, AdSelectStrategyBean adSelectStrategyBean, String bookId, AdShowDataCallback listener) {

        if (adRequestParam == null || !AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
            if (null != listener) {
                listener.onFail("CSJAdManager.requestExpressDrawFeedAd() -> 没有可用的策略");
            }
            return;
        }

        final int screenWidth = DisplayUtils.getScreenWidth(context);
        final int screenHeight = DisplayUtils.getScreenHeight(context);
        final String positionStr = adSelectStrategyBean.getSelectedStrategy().getPosid();

        getTTAdNative(context, new DrawFeedAdRequestCallback(this, listener, positionStr, screenWidth, screenHeight, adRequestParam, adSelectStrategyBean));

    }

    /**
     * Same setup as requestDrawFeedAd, but loading continues in ExpressDrawFeedAdRequestCallback.
     */
    private void requestExpressFeedAd(Context context, AdRequestParam adRequestParam, AdSelectStrategyBean adSelectStrategyBean, String bookId, AdShowDataCallback listener) {
        if (adRequestParam == null || !AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
            if (null != listener) {
                listener.onFail("CSJAdManager.requestExpressDrawFeedAd() -> 没有可用的策略");
            }
            return;
        }

        final int screenWidth = DisplayUtils.getScreenWidth(context);
        final int screenHeight = DisplayUtils.getScreenHeight(context);
        final String positionStr = adSelectStrategyBean.getSelectedStrategy().getPosid();

        getTTAdNative(context, new ExpressDrawFeedAdRequestCallback(this, listener, positionStr, screenWidth, screenHeight, adRequestParam, adSelectStrategyBean));
    }

    private void requestNativeAdData(final AdRequestParam adRequestParam, final AdSelectStrategyBean adSelectStrategyBean, final AdShowDataCallback listener) {
        // The timeout cleanup runs before the validity check, so adSelectStrategyBean and its
        // positions bean must already be non-null when this method is called.
        checkCleanTimeoutNativeAd(adSelectStrategyBean.getPositionsBean().getId());
        if (adRequestParam == null || !AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
            if (null != listener) {
                listener.onFail("CSJAdManager.requestNativeAdData() -> 没有可用的策略");
            }
            return;
        }

        // The TTAdNative is created from the application context rather than an Activity.
        final Context context = BaseApplication.getInstance();
        getTTAdNative(context,
                new TTAdNativeCallback() {
                    @Override
                    public void onSuccess2(TTAdNative ttAdNative) {
                        // The same isTemplateAd test decides the bind path in getClickAdViewShow.
                        // The request and the bind therefore agree on the wrapper type as long as
                        // the strategy properties do not change in between.
                        if (isTemplateAd(adSelectStrategyBean)) {
                            handleRequestTemplateAd(ttAdNative, adRequestParam, adSelectStrategyBean, listener);
                        } else {
                            handleRequestNativeAd(ttAdNative, adRequestParam, adSelectStrategyBean, listener);
                        }
                    }

                    @Override
                    public void onFail2() {
                        if (null != listener) {
                            listener.onFail("CSJAdManager.requestNativeAdData() -> get fail");
                        }
                    }
                });


    }

    /**
     * Puts the SDK's video view into the container's video slot and hides the preview. This
     * happens only when the SDK view exists, has no parent yet, and the slot exists; otherwise
     * nothing is changed. The wrapper is then released when the container detaches.
     */
    private void showExpressFeedVideoView(final long adPosition, final AdRequestParam adRequestParam, final AdSelectStrategyBean adSelectStrategyBean, final CSJNativeAdWrapper nativeAdWrapper, TTFeedAd ttNativeAd, final AdConstraintLayout adContainer) {

        if (ttNativeAd.getAdView() != null && ttNativeAd.getAdView().getParent() == null && adContainer.getNativeVideoContainer() != null) {
            adContainer.getNativeVideoContainer().removeAllViews();
            adContainer.getNativeVideoContainer().addView(ttNativeAd.getAdView());
            if (adContainer.getNativeVideoPreview() != null) {
                adContainer.getNativeVideoPreview().setVisibility(View.GONE);
            }
            ttNativeAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {

                // startTime is taken when this listener object is created, so the reported
                // duration runs from listener setup to play start. For example, setup at t and
                // play at t+1200 ms reports 1200.
                public long startTime = System.currentTimeMillis();

                @Override
                public void onVideoLoad(TTFeedAd ttFeedAd) {

                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {

                }

                @Override
                public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                    AdReportHelper.reportDuration(adPosition, adRequestParam,
                            adSelectStrategyBean.getSelectedStrategy(), null,
                            System.currentTimeMillis() - startTime);
                }

                @Override
                public void onVideoAdPaused(TTFeedAd ttFeedAd) {

                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {

                }

                @Override
                public void onProgressUpdate(long current, long duration) {

                }

                @Override
                public void onVideoAdComplete(TTFeedAd ttFeedAd) {

                }
            });

            // Along with the other SDK-view paths, the container gets the same disable flag, and
            // the wrapper is released on detach. Exceptions from that release are printed and
            // swallowed.
            adContainer.setDisableCacheShowAd(true);
            adContainer.addLayer(new AdConstraintLayout.AdLayerListener() {
                @Override
                public void show() {

                }

                @Override
                public void hide() {

                }

                @Override
                public void onAttachedToWindow() {

                }

                @Override
                public void onDetachedFromWindow() {
                    Log.d(TAG, " CSJ AD video on detach window");
                    try {
                        nativeAdWrapper.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * The body matches showExpressFeedVideoView step for step, so a change made to one of them is
     * not carried over to the other.
     */
    private void showNativeVideoView(final long adPosition, final AdRequestParam adRequestParam, final AdSelectStrategyBean adSelectStrategyBean, final CSJNativeAdWrapper nativeAdWrapper, TTFeedAd ttNativeAd, final AdConstraintLayout adContainer) {

        if (ttNativeAd.getAdView() != null && ttNativeAd.getAdView().getParent() == null && adContainer.getNativeVideoContainer() != null) {
            adContainer.getNativeVideoContainer().removeAllViews();
            adContainer.getNativeVideoContainer().addView(ttNativeAd.getAdView());
            if (adContainer.getNativeVideoPreview() != null) {
                adContainer.getNativeVideoPreview().setVisibility(View.GONE);
            }
            ttNativeAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {

                public long startTime = System.currentTimeMillis();

                @Override
                public void onVideoLoad(TTFeedAd ttFeedAd) {

                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {

                }

                @Override
                public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                    AdReportHelper.reportDuration(adPosition, adRequestParam,
                            adSelectStrategyBean.getSelectedStrategy(), null,
                            System.currentTimeMillis() - startTime);
                }

                @Override
                public void onVideoAdPaused(TTFeedAd ttFeedAd) {

                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {

                }

                @Override
                public void onProgressUpdate(long current, long duration) {

                }

                @Override
                public void onVideoAdComplete(TTFeedAd ttFeedAd) {

                }
            });


            adContainer.setDisableCacheShowAd(true);
            adContainer.addLayer(new AdConstraintLayout.AdLayerListener() {
                @Override
                public void show() {

                }

                @Override
                public void hide() {

                }

                @Override
                public void onAttachedToWindow() {

                }

                @Override
                public void onDetachedFromWindow() {
                    Log.d(TAG, " CSJ AD video on detach window");
                    try {
                        nativeAdWrapper.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Fails at once when the Activity reference is gone or no strategy is selected. Succeeds at
     * once when a video for the strategy is already cached. Otherwise it loads through
     * RewardVideoRequestCallback, using the application context and keeping the weak Activity
     * reference for later.
     */
    @Override
    public void downloadRewardVideo(WeakReference<Activity> weakReference, AdRequestParam adRequestParam, AdSelectStrategyBean adSelectStrategyBean, RewardVideoCacheListener rewardVideoCacheListener) {

        if (AppUtils.isActivityRefGone(weakReference) || !AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
            StrategyLogger.logSelectedStrategy(TAG, "downloadRewardVideo() -> error = " + "activity==null", adSelectStrategyBean);
            if (null != rewardVideoCacheListener) {
                rewardVideoCacheListener.onFail("CSJAdManager.downloadRewardVideo() -> activity被销毁||没有可用策略");
            }
            return;
        }

        if (isVideoAdCached(adSelectStrategyBean)) {
            if (null != rewardVideoCacheListener) {
                rewardVideoCacheListener.onSuccess();
            }
            return;
        }

        getTTAdNative(BaseApplication.getInstance(), new RewardVideoRequestCallback(this, adSelectStrategyBean, rewardVideoCacheListener, weakReference, adRequestParam));
    }

    /**
     * Checks the order of branches: native or forced-banner first, then banner, express feed and
     * draw feed, else failure. A strategy matching several predicates takes the earliest branch.
     * This is not the same order as requestAdShowData, where forced banner is tested on its own
     * before native.
     */
    @Override
    public void getClickAdViewShow(Context context, AdParamWrapper adParamWrapper, AdViewListener adViewListener, AdInteractionListener adInfoListener, boolean isCacheShow) {
        if (context == null || adParamWrapper == null || adParamWrapper.getAdRequestParam() == null || !AdStrategySelector.hasSelectedStrategy(adParamWrapper.getAdSelectStrategyBean())) {
            if (null != adViewListener) {
                adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> 请求参数异常");
            }
            return;
        }
        final AdSelectStrategyBean adSelectStrategyBean = adParamWrapper.getAdSelectStrategyBean();
        final AdRequestParam adRequestParam = adParamWrapper.getAdRequestParam();
        final String bookId = adRequestParam.getBookId();
        final long adPosition = adSelectStrategyBean.getPositionsBean().getId();


        if (isNative(adSelectStrategyBean) || isForceBannerAd(adSelectStrategyBean)) {
            // The template decision comes from the strategy properties, not from the cached
            // wrapper's type. bindTemplateAdView then fetches its own wrapper from the cache.
            if (isTemplateAd(adSelectStrategyBean)) {
                //定制化模板渲染，不需要走CSJNativeAdWrapper 数据适配流程,
                bindTemplateAdView(context, adParamWrapper, adViewListener, adInfoListener, isCacheShow, adSelectStrategyBean, adRequestParam, bookId, adPosition, null);
            } else {
                /**
                 * 获取本地数据的bean
                 */
                AbsCommonAd nativeAdWrapper = getNativeAd(adPosition, adParamWrapper.isFromBiddingPool(), adParamWrapper.getBiddingPoolAdHashCode());

                if (nativeAdWrapper == null) {
                    if (null != adViewListener) {
                        adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> 没有可用的广告数据");
                    }
                    return;
                }

                // For non-template strategies the wrapper's runtime type picks the bind: a banner
                // wrapper goes to bindBannerAdView, a feed wrapper to bindNativeAdView, and
                // anything else fails.
                if (nativeAdWrapper instanceof CSJBannerAdWrapper) {
                    bindBannerAdView(context, adViewListener, adInfoListener, isCacheShow, adSelectStrategyBean, adRequestParam, bookId, adPosition, nativeAdWrapper);

                } else if (nativeAdWrapper instanceof CSJNativeAdWrapper) {
                    bindNativeAdView(context, adParamWrapper, adViewListener, adInfoListener, isCacheShow, adSelectStrategyBean, adRequestParam, bookId, adPosition, nativeAdWrapper);

                } else {
                    if (null != adViewListener) {
                        adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> 广告类型数据错误");
                    }
                }

            }

        } else if (isBanner(adSelectStrategyBean)) {

            if (mBannerAd == null) {
                if (adViewListener != null) {
                    adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> mBannerAd==null");
                }
                return;
            }

            // layoutAdView is called once to test and again to get the view. A null view releases
            // and clears the banner before reporting failure.
            if (mBannerAd.layoutAdView() == null) {
                releaseBannerAd();
                if (adViewListener != null) {
                    adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> mBannerAd.getBannerView()==null");
                }
            } else {
                mBannerAd.setAdListener(adInfoListener);
                View convertView = mBannerAd.layoutAdView();
                if (adViewListener != null) {
                    adViewListener.bindView(convertView, null, null);
                }
            }


        } else if (isExpressFeed(adSelectStrategyBean)) {

            /**
             * 获取本地数据的bean
             */
            final AbsCommonAd nativeAdWrapper = getNativeAd(adPosition, adParamWrapper.isFromBiddingPool(), adParamWrapper.getBiddingPoolAdHashCode());
            bindExpressFeedAdView(context, adParamWrapper, adViewListener, adInfoListener, isCacheShow, adSelectStrategyBean, adRequestParam, bookId, adPosition, nativeAdWrapper);

        } else if (isDrawFeed(adSelectStrategyBean)) {

            /**
             * 获取本地数据的bean
             */
            AbsCommonAd nativeAdWrapper = getNativeAd(adPosition, adParamWrapper.isFromBiddingPool(), adParamWrapper.getBiddingPoolAdHashCode());

            if (nativeAdWrapper == null) {
                if (null != adViewListener) {
                    adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> 没有可用的广告数据");
                }
                return;
            }

            // The draw-feed branch accepts either feed or template wrappers, so the loader's
            // choice of wrapper decides how this ad renders.
            if (nativeAdWrapper instanceof CSJNativeAdWrapper) {
                bindNativeAdView(context, adParamWrapper, adViewListener, adInfoListener, isCacheShow, adSelectStrategyBean, adRequestParam, bookId, adPosition, nativeAdWrapper);

            } else if (nativeAdWrapper instanceof CSJTemplateAdWrapper) {
                bindTemplateAdView(context, adParamWrapper, adViewListener, adInfoListener, isCacheShow, adSelectStrategyBean, adRequestParam, bookId, adPosition, (CSJTemplateAdWrapper) nativeAdWrapper);

            } else {
                if (null != adViewListener) {
                    adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> 广告类型数据错误");
                }
            }

        } else {
            if (null != adViewListener) {
                adViewListener.onFail("CSJAdManager.getClickAdViewShow() -> 非原生或Banner广告");
            }
        }

    }

    /**
     * 积分墙广告
     */
    @Override
    public void getIntegralWallAd(Activity activity, AdRequestParam adRequestParam, AdSelectStrategyBean adSelectStrategyBean, AdShowFailListener listener) {
        if (listener != null) {
            listener.onFail("CSJAdManager.getIntegralWallAd() -> 不支持积分墙广告");
        }
    }

    @Override
    public boolean isBanner(AdSelectStrategyBean adSelectStrategyBean) {
        if (!AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
            return false;
        }
        List<AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean> styles = adSelectStrategyBean.getSelectedStrategy().getStyles();
        if (styles == null || styles.isEmpty()) {
            return false;
        }
        AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean styleBean = styles.get(0);
        if (styleBean == null) {
            return false;
        }

        return AdStyleNameRegistry.getInstance().canShowBanner(adSelectStrategyBean.getSelectedStrategy().getPlatform(), styleBean.getId());
    }

    @Override
    public void releaseAdSdk(Context context) {
    }

    @Override
    public void releaseBannerAd() {
        Log.i(TAG, "CSJAdManager.releaseBannerAd() -> 释放Banner广告资源");

        if (mBannerAd != null) {
            mBannerAd.release();
            mBannerAd = null;
        }
    }

    @Override
    public void releaseInterstitialAd() {

    }

    @Override
    public void requestAdShowData(Context context, AdParamWrapper adParamWrapper, AdShowDataCallback adRequestListener) {
        if (adParamWrapper == null || adParamWrapper.getAdRequestParam() == null || !AdStrategySelector.hasSelectedStrategy(adParamWrapper.getAdSelectStrategyBean())) {
            if (null != adRequestListener) {
                adRequestListener.onFail("CSJAdManager.requestAdShowData() -> 请求参数异常");
            }
            return;
        }
        final AdSelectStrategyBean adSelectStrategyBean = adParamWrapper.getAdSelectStrategyBean();
        String bookId = adParamWrapper.getAdRequestParam().getBookId();
        if (isForceBannerAd(adSelectStrategyBean)) {
            handleRequestBannerAd(context, adParamWrapper.getAdRequestParam(), adSelectStrategyBean, adRequestListener);
        } else if (isNative(adSelectStrategyBean)) {
            StrategyLogger.logSelectedStrategy(TAG, "获取Native广告 ->  start 请求网络数据", adSelectStrategyBean);
            requestNativeAdData(adParamWrapper.getAdRequestParam(), adSelectStrategyBean, adRequestListener);

        } else if (isBanner(adSelectStrategyBean)) {
            requestBannerAdData(context, adParamWrapper.getAdRequestParam(), adSelectStrategyBean, bookId, adRequestListener);

        } else if (isExpressFeed(adSelectStrategyBean)) {
            StrategyLogger.logSelectedStrategy(TAG, "获取信息流广告 ->  start 请求网络数据", adSelectStrategyBean);
            requestExpressFeedAd(context, adParamWrapper.getAdRequestParam(), adSelectStrategyBean, bookId, adRequestListener);
        } else if (isDrawFeed(adSelectStrategyBean)) {
            StrategyLogger.logSelectedStrategy(TAG, "获取模版渲染Draw广告 ->  start 请求网络数据", adSelectStrategyBean);
            requestDrawFeedAd(context, adParamWrapper.getAdRequestParam(), adSelectStrategyBean, bookId, adRequestListener);
        } else {
            if (null != adRequestListener) {
                adRequestListener.onFail("CSJAdManager.requestAdShowData() -> 广告位非原生或者Banner");
            }
        }

    }

    @Override
    public void requestSplashAd(AdRequestParam adRequestParam, AdSelectStrategyBean adSelectStrategyBean, AdSplashAdWrapper adSplashAdWrapper, final AdRequestCallback adRequestCallback) {
        //检查网络
        if (!NetworkStatusUtils.isAnyConnected()) {
            StrategyLogger.logFailure("CSJAdManager.requestSplashAd() -> 网络不可用");
            if (adRequestCallback != null) {
                adRequestCallback.onFail(20233000, "CSJAdManager.requestSplashAd() -> 网络不可用");
            }
            return;
        }
        if (adSplashAdWrapper == null || adSplashAdWrapper.getContext() == null || !AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
            if (adRequestCallback != null) {
                adRequestCallback.onFail(20233001, "CSJAdManager.requestSplashAd() -> 请求参数异常");
            }
            return;
        }
        final Activity activity = ActivityUtils2.getActivity(adSplashAdWrapper.getContext());
        if (activity == null) {
            if (adRequestCallback != null) {
                adRequestCallback.onFail(20233001, "CSJAdManager.requestSplashAd() -> activity==null");
            }
            return;
        }


        getTTAdNative(activity,
                new SplashAdRequestCallback(this, adRequestCallback, adSelectStrategyBean, adRequestParam, adSplashAdWrapper, activity));

    }

    @Override
    public void showInteractionAd(final Activity activity, String bookId, AdRequestParam adRequestParam, final AdSelectStrategyBean adSelectStrategyBean, AdCloseFailListener adCloseFailListener) {
        if (activity == null || activity.isFinishing() || !AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
            if (adCloseFailListener != null) {
                adCloseFailListener.onFail("CSJAdManager.showInteractionAd() -> activity被销毁||没有可用策略");
            }
            return;
        }

        getTTAdNative(activity, new TTAdNativeCallback() {
            @Override
            public void onSuccess2(TTAdNative ttAdNative) {
                if (ttAdNative == null) {
                    return;
                }
                new CsjInteractionAd().showInteractionAd(activity, bookId, adSelectStrategyBean, ttAdNative, adRequestParam, null);
            }

            @Override
            public void onFail2() {

            }
        });
    }

    @Override
    public void showSplashAd(Activity activity, AdRequestParam adRequestParam, AdSelectStrategyBean adSelectStrategyBean, AdEventListener adEventListener) {
        final CSJAdSplashView csjAdSplashView = (CSJAdSplashView) getSplashAd(adSelectStrategyBean, true);
        if (csjAdSplashView != null && csjAdSplashView.isAdCacheValid()) {
            if (activity == null) {
                if (adEventListener != null) {
                    adEventListener.onFail(20233001, "CSJAdManager.showSplashViewAd() -> activity==null");

                }
                return;
            }
            csjAdSplashView.showSplash(activity, adEventListener);
            return;
        } else {
            if (adEventListener != null) {
                adEventListener.onFail(20233007, "csjAdSplashView is null");
            }
        }
    }

    public AdInitParam getAdInitParam() {
        return mAdInitParam;
    }


    @Override
    public void init(Context context, InitCallback initCallback) {
        CsjSdkHelper.getInstance().init(context, getAppId(), mAdInitParam, initCallback);
    }

    @Override
    public boolean isDrawFeed(AdSelectStrategyBean adSelectStrategyBean) {
        return AdStyleChecker.hasStyleEnabled(adSelectStrategyBean);
    }

    @Override
    public boolean isExpressFeed(AdSelectStrategyBean adSelectStrategyBean) {
        return AdStyleChecker.hasStyleDisabled(adSelectStrategyBean);
    }

    @Override
    public boolean isInterstitialAd(AdSelectStrategyBean adSelectStrategyBean) {
        return AdStyleChecker.hasStyleVisible(adSelectStrategyBean);
    }

    @Override
    public boolean isNative(AdSelectStrategyBean adSelectStrategyBean) {
        return AdStyleChecker.hasStyleLoaded(adSelectStrategyBean);
    }

    @Override
    public void playRewardVideo(final WeakReference<Activity> weakReference, final AdRequestParam adRequestParam, final AdSelectStrategyBean adSelectStrategyBean, final RewardVideoPlayListener rewardVideoPlayListener) {
        downloadRewardVideo(weakReference, adRequestParam, adSelectStrategyBean, new RewardVideoCacheListener() {
            @Override
            public void onFail(String str) {
                if (null != rewardVideoPlayListener) {
                    rewardVideoPlayListener.onFail(str);
                }

            }

            @Override
            public void onSuccess() {
                // The video is taken from the cache with the flag true, and played only if it is
                // non-null and still valid; otherwise the play listener gets a failure.
                final CSJAdRewardVideoView csjAdRewardVideoView = (CSJAdRewardVideoView) getVideoAd(adSelectStrategyBean, true);
                if (csjAdRewardVideoView != null && csjAdRewardVideoView.isAdCacheValid()) {
                    if (AppUtils.isActivityRefGone(weakReference)) {
                        if (null != rewardVideoPlayListener) {
                            rewardVideoPlayListener.onFail("CSJAdManager.playRewardVideo() -> activity已销毁");
                        }
                        return;
                    }
                    csjAdRewardVideoView.playRewardVideo(weakReference, rewardVideoPlayListener);
                    return;
                } else {
                    if (null != rewardVideoPlayListener) {
                        rewardVideoPlayListener.onFail("CSJAdManager.playRewardVideo() -> 没有可播放的激励视频");
                    }
                }
            }
        });

    }

    @Override
    public void setPersonalizedRecommend(boolean isOpen) {
        // Forwards the personalised-recommendation switch to the SDK helper; nothing is stored
        // here.
        CsjSdkHelper.getInstance().setPersonalizedRecommend(isOpen);
    }

    @Override
    public void updateAgreePrivacyStrategy(boolean isAgree) {
        // Forwards the privacy consent state to the SDK helper without keeping a copy.
        CsjSdkHelper.getInstance().updateAgreePrivacyStrategy(isAgree);
    }

    @Override
    public void updateInitParam(AdInitParam adInitParam) {
        // Stores the parameters for the next init call; it does not re-initialise the SDK.
        mAdInitParam = adInitParam;
    }

    /**
     * Receives the outcome of getTTAdNative. It is implemented inline by the native, interstitial
     * and other inline requests, and by the request callback objects this manager passes to
     * getTTAdNative.
     */
    public interface TTAdNativeCallback {
        void onSuccess2(TTAdNative ttAdNative);

        void onFail2();
    }

}
