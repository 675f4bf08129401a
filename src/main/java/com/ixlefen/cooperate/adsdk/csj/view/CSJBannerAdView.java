/*
 * Loads one banner express ad from the TTAdNative SDK, renders it and provides its view at screen
 * width with a 20:3 ratio. loadBannerAd validates its inputs, builds the slot and requests the ad.
 * When an ad arrives, it stores the first one, reports it and binds the interaction listener. That
 * listener sends the render result to the AdCallback and show and click events to adListener along
 * with reports. It then attaches the dislike dialog and starts rendering. The caller gets the view
 * through layoutAdView, and release destroys the ad.
 */
package com.ixlefen.cooperate.adsdk.csj.view;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.core.config.AppConstant;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

import ads.AdInteractionListener;

import ad.helper.AdReportHelper;
import ad.helper.AdStrategySelector;
import ad.helper.StrategyLogger;

import adcallback.AdCallback;
import interaction.InteractionTypeMapper;

/**
 * 穿山甲平台 —— Banner 广告类
 */
public class CSJBannerAdView {

    /**
     * Soft reference so the activity is not held strongly; the dislike dialog needs it to be
     * built.
     */
    public SoftReference<Activity> activityRef;
    /**
     * First ad from the latest successful load; null before a load and after release.
     */
    public TTNativeExpressAd expressAd;

    /**
     * Receives show, click (1) and close (3) events; it is separate from the AdCallback, which
     * gets only load and render results.
     */
    public AdInteractionListener adListener;

    public boolean loaded = false;

    /**
     * 绑定广告的点击事件等回调
     *
     * @param positionId 请求广告的点位id
     * @param adParam    业务方提供的参数
     * @param strategy   广告策略
     * @param adTag      Banner广告插入一些上报参数
     */
    public final void bindExpressListener(final long positionId,
                                     final AdRequestParam adParam,
                                     final AdSelectStrategyBean strategy,
                                     final String interactionType,
                                     final String adTag,
                                     final AdCallback callback) {
        // Without a loaded ad there is nothing to bind, and the callback is never told of a render
        // result.
        if (expressAd == null) {
            return;
        }
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            // 广告被点击监听
            @Override
            public void onAdClicked(View view, int type) {
                // A click is reported first, then forwarded to adListener as onClick(1) if one is
                // set.
                Map<String, String> dcMap = AdReportHelper.buildTypedStatParams(positionId,
                                                                                     adParam,
                                                                                     strategy.getSelectedStrategy(),
                                                                                     interactionType,
                                                                                     adTag);
                String              aid   = "" + positionId;
                AdReportHelper.reportAdTrack(aid, dcMap);
                AdReportHelper.reportAdNotify(aid, dcMap);
                if (adListener != null) {
                    Log.d("CSJAdManager", "点击Banner广告了");
                    adListener.onClick(1);
                }
            }

            // 广告展示监听
            @Override
            public void onAdShow(View view, int type) {
                // One display sends both a request report and a cache-stat report built from the
                // same map.
                Map<String, String> dcMap = AdReportHelper.buildStatParams(positionId,
                                                                               adParam,
                                                                               strategy.getSelectedStrategy(),
                                                                               interactionType,
                                                                               adTag);
                String              aid   = "" + positionId;
                AdReportHelper.reportAdRequest(aid, dcMap);
                AdReportHelper.reportAdCacheStat(aid, dcMap);

                if (adListener != null) {
                    Log.d("CSJAdManager", "展示Banner广告了");

                    adListener.onShow();
                }
            }

            // 广告渲染失败监听
            @Override
            public void onRenderFail(View view, String msg, int code) {
                // The render result, not the load result, decides the AdCallback outcome on
                // success, so onSuccess fires only after render() completes.
                if (callback != null) {
                    callback.onError();
                }
            }

            // 广告渲染成功监听
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });

        // 获取广告的交互类型
        expressAd.getInteractionType();
    }


    /**
     * 为当前广告设置不感兴趣弹窗
     */
    public final void showDislikeDialog() {
        // Each guard returns quietly, leaving the ad without a custom dislike dialog.
        if (expressAd == null) {
            return;
        }
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (expressAd.getDislikeInfo() == null) {
            return;
        }

        // An ad with no dislike reasons gets no dialog.
        final List<FilterWord> words = expressAd.getDislikeInfo().getFilterWords();
        if (words == null || words.isEmpty()) {
            return;
        }
        // The dialog flattens nested reasons into a single list.
        final CSJDisslikeDialog dialog = new CSJDisslikeDialog(activityRef.get(), words);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setListener(new CSJDisslikeDialog.DislikeListener() {
            @Override public void onWordSelected(FilterWord filterwords) {
                // 用户选择不喜欢原因之后移除广告展示
                dialog.dismiss();

                // On removal the ad view is looked up again, which also reapplies its layout
                // params.
                View adView = layoutAdView();
                if (adView == null) {
                    return;
                }
                ViewParent parent = adView.getParent();
                // The ad is hidden only if it sits directly in an AdLayout; the layout is then
                // emptied, set to GONE, and adListener gets onClick(3).
                if (parent instanceof AdLayout) {
                    AdLayout adLayout = (AdLayout) parent;
                    adLayout.removeAllViews();
                    adLayout.setVisibility(View.GONE);
                    if (adListener != null) {
                        Log.d("CSJAdManager", "关闭Banner广告了");
                        adListener.onClick(3);
                    }
                }
            }
        });
        expressAd.setDislikeDialog(dialog);
    }


    /**
     * 定义Banner的控件
     */
    public View layoutAdView() {
        // Returns null until an ad has loaded and produced its view.
        if (expressAd == null || expressAd.getExpressAdView() == null) {
            return null;
        }

        View adView = expressAd.getExpressAdView();
        // The height is a 20:3 ratio of the screen width, for example 1080 px gives 1080 * 3 / 20
        // = 162 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppConstant.screenWidth,
                                                                       AppConstant.screenWidth * 3 / 20);
        adView.setLayoutParams(params);
        return adView;
    }


    /**
     * 加载广告的方法入口
     *
     * @param activity   Banner广告展示的Activity
     * @param adParam    业务方提供的参数
     * @param ttAdNative 「穿山甲」SDK 的广告加载器
     * @param strategy   广告策略
     * @param adTag      Banner广告插入一些上报参数
     */
    public void loadBannerAd(Activity activity,
                             AdRequestParam adParam,
                             TTAdNative ttAdNative,
                             AdSelectStrategyBean strategy,
                             String adTag,
                             AdCallback callback) {
        // Missing inputs or no selected strategy are reported through callback.onError, and no
        // request is made.
        if (activity == null || ttAdNative == null || !AdStrategySelector.hasSelectedStrategy(strategy)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        activityRef = new SoftReference<>(activity);
        StrategyLogger.logSelectedStrategy("CSJAdManager", "CSJAdBannerView.loadAd() -> start", strategy);

        final long positionId = strategy.getPositionsBean().getId();

        // The express size is the same screen width and 20:3 height, converted from pixels to dp;
        // only one ad is requested.
        AdSlot adSlot = new AdSlot.Builder()
                                  .setCodeId(strategy.getSelectedStrategy().getPosid())
                                  .setSupportDeepLink(true)
                                  .setAdCount(1)
                                  .setExpressViewAcceptedSize(DisplayUtils.pxToDp(activity, AppConstant.screenWidth),
                                                              DisplayUtils.pxToDp(activity, AppConstant.screenWidth * 3 / 20))
                                  .setImageAcceptedSize(600, 90) // 单位是像素
                                  .build();

        // This report is sent before the request, once per load.
        AdReportHelper.reportAdClick(adParam, strategy.getSelectedStrategy());

        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError();
                }
                StrategyLogger.logSelectedStrategy("CSJAdManager", "CSJAdBannerView.loadAd() -> error : code = " + code + ",message = " + message, strategy);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Logged as success even if the list turns out to be empty below.
                StrategyLogger.logSelectedStrategy("CSJAdManager", "CSJAdBannerView.loadAd() -> success", strategy);

                // An empty or null result is treated as an error.
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                // Only the first ad is kept, matching the count of 1 set on the slot.
                expressAd = ads.get(0);
                // 获取广告的交互类型
                String interactionType = InteractionTypeMapper.getInteractionName(expressAd.getInteractionType());
                AdReportHelper.reportAdAction(adParam, strategy.getSelectedStrategy(), interactionType, "");
                // 30 * 1000 = 30000 ms between rotations.
                expressAd.setSlideIntervalTime(30 * 1000);

                // 绑定广告
                bindExpressListener(positionId, adParam, strategy, interactionType, adTag, callback);
                // 绑定「X」点击事件
                showDislikeDialog();

                // 调用 render() 开始渲染
                expressAd.render();
            }
        });
    }


    /**
     * 释放广告资源
     */
    public void release() {
        // Each field is nulled after release, so a second call does nothing more.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
        adListener = null;
    }

    public void setAdListener(AdInteractionListener adListener) {
        this.adListener = adListener;
    }
}
