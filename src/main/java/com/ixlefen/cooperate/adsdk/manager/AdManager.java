/*
 * Coordinates ad configuration and ad display by routing work to three shared handlers: a main
 * handler, a reward-video handler and a download handler. Configuration is fetched over the
 * network along one of two protocol paths, checked against a stored version and persisted.
 * Per-position configuration is served from a static in-memory map that is filled lazily from
 * local storage or the database. Display, splash, strategy and full-screen requests first resolve
 * the position's configuration through requestPositionInfo and then hand off to a handler, falling
 * back from the reward-video handler to the main handler when it declines or fails. Reward-video
 * playback runs in its own activity and reports back through a broadcast receiver registered just
 * before launch and unregistered on any terminal state.
 */
package com.ixlefen.cooperate.adsdk.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.amis.AmisAdConfigDataRequest;
import com.ixlefen.cooperate.adsdk.db.AdDBHandler;
import com.ixlefen.cooperate.adsdk.db.AdExpireHandler;
import com.ixlefen.cooperate.adsdk.db.AdPlatformHandler;
import com.ixlefen.cooperate.adsdk.manager.handler.AbsAdHandler;
import com.ixlefen.cooperate.adsdk.manager.handler.DownloadAdHandlerImpl;
import com.ixlefen.cooperate.adsdk.manager.handler.RewardVideoHandlerImpl;
import com.ixlefen.cooperate.adsdk.model.AdComposeBiddingBean;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataRequest;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse.PositionsBean;
import com.ixlefen.cooperate.adsdk.model.AdInitParam;
import com.ixlefen.cooperate.adsdk.model.AdManagerClassBean;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdShowReportWrapper;
import com.ixlefen.cooperate.adsdk.model.AdSizeWrapper;
import com.ixlefen.cooperate.adsdk.view.AdLayout;
import com.ixlefen.cooperate.adsdk.view.AdRewardVideoActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ad.AdCloudStyleManager;
import com.qq.reader.core.utils.ActivityUtils2;
import ad.helper.AdStrategySelector;
import ad.helper.AppUtils;
import ad.helper.IntentActionReader;
import ad.helper.NetworkStatusUtils;
import ad.helper.RewardVideoBroadcasts;
import ad.helper.StrategyLogger;
import ads.AdGetFailListener;
import ads.AdInteractionListener;
import ads.AdLoadListener;
import ads.AdManager2;
import ads.AdParamListener;
import ads.AdShowFailListener;
import ads.AdStrategyHolder;
import ads.AdSuccessListener;
import ads.PositionCallback;
import ads.ProtocolRequester;
import ads.RewardAdListener;
import ads.StrategyCallback;
import ads.TimeCallback;

import app.account.AccountManager;
import app.account.LoginInfoBase;

import json.JsonParser;

import adcallback.AdCacheCallback;

import adhandler.AdBaseHandler;
import adhandler.DownloadAdHandler;
import adhandler.RewardVideoHandler;

import adconfig.AdConfigStore;

/**
 * Meant to be used as one process-wide instance obtained from getInstance. All instances share the
 * static handlers and the static position cache, while receiver, background, debug and extras
 * state is held per instance.
 */
public class AdManager implements AdManager2 {
    /**
     * Set by registerRewardReceiver and cleared by unregisterRewardReceiver. Each registration
     * assigns a new receiver, so this field only ever points at the most recent one.
     */
    public AdRewardVideoBroadcastReceiver rewardVideoReceiver; // 广播
    /**
     * Created and registered in onResume only when running in the main process, then unregistered
     * and cleared in onPause.
     */
    public AdMainProcessReceiver mainProcessReceiver;

    /**
     * The three handlers are static singletons, so every call below that reaches a handler reaches
     * the same object whichever AdManager instance makes it.
     */
    public static final AdBaseHandler mainAdHandler = AbsAdHandler.getInstance();
    public static final RewardVideoHandler rewardVideoHandler = RewardVideoHandlerImpl.getInstance();
    public final static DownloadAdHandler downloadAdHandler = DownloadAdHandlerImpl.getInstance();
    /**
     * Position configuration cache keyed by ad position id. It is cleared whenever AMIS
     * configuration arrives, and when network configuration arrives for a forced request with
     * version 0. It is filled by DB lookups in requestPositionInfo and by getCachedPosition for
     * positions 17 and 31.
     */
    public static final HashMap<Long, PositionsBean> mPositionDataCacheHashMap = new HashMap<>();
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile AdManager2 mAdManager2;
    /**
     * Written only by the lifecycle observer below and copied into every show report by
     * reportShow.
     */
    public boolean inBackground; //应用是否在后台

    public boolean debug = false;

    /**
     * One key/value map per ad position, stored by setAdParams and read back by getAdParams.
     */
    public Map<Long, HashMap<String, String>> extras = new HashMap<>();

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops a second
     * instance from being created when two threads both pass the outer check before either takes
     * the lock.
     */
    public static AdManager2 getInstance() {
        if (mAdManager2 == null) {
            synchronized (AdManager.class) {
                if (mAdManager2 == null) {
                    mAdManager2 = new AdManager();
                }
            }
        }
        return mAdManager2;
    }
    /**
     * Field initializers run before the constructor body, so lifecycleObserver is already assigned
     * here even though it is declared below the constructor.
     */
    public AdManager() {
        //监听应用前后台状态
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
    }
    // 前后台切换的监听
    public final LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        // ProcessLifecycleOwner reports ON_STOP for the whole process after its last activity
        // stops, not for each single activity.
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onBackground() {
            Log.i("TAG_AdManager", "应用退到后台");
            inBackground = true;
        }

        // ON_START is dispatched when the first activity of the process starts again, which clears
        // the background flag.
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onForeground() {
            Log.i("TAG_AdManager", "应用回到前台");
            inBackground = false;
        }
    };

    /**
     * Invalid stored configuration is cleared before the context check, so this cleanup runs even
     * when init is called with a null context. The handlers only get attached when a context is
     * present.
     */
    @Override
    public void init(Context context, AdInitParam params) {
        AdDBHandler.getInstance().clearInvalidConfig();

        if (context == null) {
            return;
        }
        mainAdHandler.init(context, params);
        rewardVideoHandler.attachContext(context);
        downloadAdHandler.attachContext(context);
    }

    /**
     * Hands each handler its list of manager class descriptions and returns this, so the call can
     * be chained after getInstance.
     */
    @Override
    public AdManager2 initAdManagers(AdManagerClassBean rewardVideoManagerBean, List<AdManagerClassBean> adManagerBeans, List<AdManagerClassBean> downloadManagerBeans) {
        mainAdHandler.setManagerClassBeans(adManagerBeans);
        rewardVideoHandler.setAdManagerClass(rewardVideoManagerBean);
        downloadAdHandler.setAdManagerClasses(downloadManagerBeans);
        return this;
    }

    /**
     * With close set, the stored version is first reset to 0. The request then goes out with
     * whatever time the callback reports. Otherwise the stored version is read and sent. The cloud
     * style config load is started right away and does not wait for either callback.
     */
    @Override
    public void checkReady(boolean close, final AdSuccessListener listener) {
        if (close) {
            // Saving 0 makes any positive response version newer than the stored one in
            // saveConfigResponse. A request sent with version 0 also clears the position cache
            // when its response arrives.
            AdDBHandler.getInstance().saveVersion(0L, new TimeCallback() {
                @Override
                public void onTime(long time) {
                    requestConfig(time, listener);
                }
            });
        } else {
            AdDBHandler.getInstance().getStoredVersion(new TimeCallback() {
                @Override
                public void onTime(long time) {
                    requestConfig(time, listener);
                }
            });
        }
        AdCloudStyleManager.getInstance().loadConfig();
    }

    /**
     * The requester is always fetched for type 1. Whether AMIS is enabled decides which request
     * format and response handling are used.
     */
    public final void requestConfig(final long verTime, final AdSuccessListener listener) {
        ProtocolRequester requester = AdProtocolSelector.getInstance().getRequester(1);
        if (AdProtocolSelector.getInstance().isAmisEnabled()) {
            requestAmisConfig(verTime, listener, requester);
        } else {
            requestConfigByNetwork(verTime, listener, requester);
        }
    }

    /**
     * The request time and the current login uin are saved before the task is scheduled, so both
     * reflect the moment of the request rather than of the response.
     */
    public final void requestAmisConfig(final long verTime, final AdSuccessListener listener, final ProtocolRequester requester) {
        AmisAdConfigDataRequest reqParam = AmisAdConfigDataRequest.buildAmisCfgReq(BaseApplication.getInstance(), null);
        AdConfigStore.saveRequestTime(System.currentTimeMillis());
        AdConfigStore.saveRequestUin(getChannelCode());
        ReaderProtocolJSONTask task = requester.buildRequest(reqParam, new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask protocolTask, String result, long receiveSize) {
                // The response is parsed by the requester itself here, unlike the network path,
                // which uses JsonParser.
                AdConfigDataResponse response = (AdConfigDataResponse) requester.parseResponse(result);
                // On this path the cache is emptied on every response, whatever its version, so
                // later position lookups go back to the database or local storage.
                mPositionDataCacheHashMap.clear();
                AdPlatformHandler.saveAdPlatforms(response.getPlatforms());
                // Both outcomes of saving are logged or forwarded to the optional outer listener,
                // which therefore hears exactly one result per received response.
                saveConfigResponse(response, new AdLoadListener() {
                    @Override
                    public void onFail(String error) {
                        StrategyLogger.logFailure(error);
                        if (listener != null) {
                            listener.onFail(error);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onConnectionError(ReaderProtocolTask protocolTask, Exception exc) {
                // A connection error never reaches saveConfigResponse, so stored configuration and
                // version stay untouched.
                String error = "AdManager.requestConfigData() -> onConnectionError():error=" + exc.getLocalizedMessage();
                StrategyLogger.logFailure(error);
                if (listener != null) {
                    listener.onFail(error);
                }
            }
        });
        // Scheduling is asynchronous: the listener methods above run later, after this method has
        // returned.
        TaskScheduler.getInstance().schedule(task);
    }

    /**
     * A plain value holder for the network request: the version sent, the user preference taken
     * from CommonConfig, and the channel parameter.
     */
    public final AdConfigDataRequest buildConfigRequest(long verTime, int sex, String channelParam) {
        AdConfigDataRequest request = new AdConfigDataRequest();
        request.version = verTime;
        request.sex = sex;
        request.channelParam = channelParam;
        return request;
    }

    /**
     * Returns the current user's login uin. It returns an empty string when no user is logged in
     * or when the account lookup throws.
     */
    public final String getChannelCode() {
        String userAccount = "";
        try {
            LoginInfoBase accountInfo = AccountManager.Companion.currentUser();
            userAccount = accountInfo != null ? accountInfo.getLoginUin() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAccount;
    }

    /**
     * Sends the known version so the server side can judge freshness. The response is handled in
     * the callbacks below, which run after scheduling.
     */
    public final void requestConfigByNetwork(final long verTime, final AdSuccessListener listener, final ProtocolRequester requester) {
        ReaderProtocolJSONTask task = requester.buildRequest(buildConfigRequest(verTime, CommonConfig.getWebUserLike(), AdConfigStore.channelCode),
                new NetTaskListener() {
                    @Override
                    public void onConnectionRecieveData(ReaderProtocolTask protocolTask, String result, long arg2) {
                        // Only a forced refresh (version 0, as set by checkReady with close) drops
                        // the cache. A routine request keeps cached positions until newer config
                        // is saved.
                        if (verTime == 0) {// 主动请求配置时需要清除缓存
                            mPositionDataCacheHashMap.clear();
                        }
                        // If parsing yields null, platforms and expiry are not saved.
                        // saveConfigResponse then reports success without storing anything.
                        AdConfigDataResponse response = JsonParser.fromJson(result, AdConfigDataResponse.class);
                        if (response != null) {
                            AdPlatformHandler.saveAdPlatforms(response.getPlatforms());
                            // Expiry and the time of this fetch are stored together so they can be
                            // compared later; each successful parse overwrites both.
                            AdExpireHandler.saveExpireTime(response.getExpire());
                            AdExpireHandler.saveLastTime(System.currentTimeMillis());
                        }
                        saveConfigResponse(response, new AdLoadListener() {
                            @Override
                            public void onFail(String error) {
                                StrategyLogger.logFailure(error);
                                if (listener != null) {
                                    listener.onFail(error);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            }
                        });
                    }

                    @Override
                    public void onConnectionError(ReaderProtocolTask protocolTask, Exception exc) {
                        String error = "AdManager.requestConfigData() -> onConnectionError():error=" + exc.getLocalizedMessage();
                        StrategyLogger.logFailure(error);
                        if (listener != null) {
                            listener.onFail(error);
                        }
                    }
                });
        TaskScheduler.getInstance().schedule(task);
    }

    /**
     * A null response counts as success with nothing to store. Otherwise the response version is
     * compared with the stored one on the stored-version callback.
     */
    public final void saveConfigResponse(final AdConfigDataResponse response, final AdLoadListener listener) {
        if (response == null) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        AdDBHandler.getInstance().getStoredVersion(new TimeCallback() {
            @Override
            public void onTime(long time) {
                // Example: stored 100 and response 120 gives 120 > 100, so version 120 and the
                // config are saved. A response of 100 or lower only reports success. With AMIS
                // enabled the config is always saved, but the stored version is left as it was.
                long verTime = response.getVersion();
                if (verTime > time || (AdProtocolSelector.getInstance().isAmisEnabled())) {
                    if (!AdProtocolSelector.getInstance().isAmisEnabled()) {
                        AdDBHandler.getInstance().saveVersion(verTime, null);
                    }
                    // The listener goes to saveAdConfig, so on this branch completion is reported
                    // from there rather than here.
                    AdDBHandler.getInstance().saveAdConfig(response, listener);
                } else if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    @Override
    public void preload(long[] adPositions) {
        mainAdHandler.removeInstallApkAd(adPositions);
    }

    @Override
    public void clearCache() {
        mainAdHandler.removeNativeAd();
    }

    @Override
    public void pauseAll() {
        mainAdHandler.removeInterstitialAd();
    }

    @Override
    public void destroyAll() {
        mainAdHandler.removeIntegralWallAd();
    }

    /**
     * Lookup order is: the memory cache first, then stored JSON for positions 17 and 31, then an
     * asynchronous database read. onSuccess is only ever called with a non-null bean. A cache hit
     * or stored JSON answers synchronously, while the database path answers later, so callers must
     * handle both. A null listener ends the call with no lookup at all.
     */
    @Override
    public void requestPositionInfo(final long adPosition, final PositionCallback listener) {
        if (listener == null) {
            return;
        }
        HashMap<Long, PositionsBean> cachedPositionDataHashMap = mPositionDataCacheHashMap;
        if (cachedPositionDataHashMap == null) {
            String message = "adPosition= " + adPosition + ",mPositionDataCacheHashMap is null";
            Log.e("TAG_AdManager", message);
            listener.onFail(message);
            return;
        }
        // Example: the first call for position 5 misses here, reads the database and caches the
        // bean. A second call for 5 then answers synchronously from this map.
        PositionsBean positionsBean = cachedPositionDataHashMap.get(adPosition);
        if (positionsBean != null) {
            listener.onSuccess(positionsBean);
        } else if (adPosition == 17L) {// 广告位17和31的配置存在本地存储中
            getPositionFromSp(adPosition, AdConfigStore.getColdSplashConfig(), listener);
        } else if (adPosition == 31L) {
            getPositionFromSp(adPosition, AdConfigStore.getHotSplashConfig(), listener);
        } else {
            AdDBHandler.getInstance().getAdConfigDataAsync(adPosition, new PositionCallback() {
                @Override
                public void onSuccess(PositionsBean positionsBean) {
                    if (positionsBean != null) {
                        // Only non-null database results are cached, so a missing position is
                        // looked up again on every request.
                        mPositionDataCacheHashMap.put(adPosition, positionsBean);
                        listener.onSuccess(positionsBean);
                    } else {
                        String message = "adPosition= " + adPosition + ",getAdConfigDataAsync positionsBean is null";
                        Log.e("TAG_AdManager", message);
                        listener.onFail(message);
                    }
                }

                @Override
                public void onFail(String error) {
                    Log.e("TAG_AdManager", "adPosition= " + adPosition + ",getAdConfigDataAsync fail " + error);
                    listener.onFail(error);
                }
            });
        }
    }

    /**
     * A synchronous variant used by setPositionStatus. Apart from the cache, it only falls back to
     * stored JSON for positions 17 and 31. Any other uncached position returns null without
     * touching the database.
     */
    public PositionsBean getCachedPosition(long adPosition) {
        PositionsBean positionsBean = mPositionDataCacheHashMap.get(adPosition);
        if (positionsBean != null) {
            return positionsBean;
        }
        String positionJson;
        if (adPosition == 17L) {
            positionJson = AdConfigStore.getColdSplashConfig();
        } else {
            if (adPosition != 31L) {
                return null;
            }
            positionJson = AdConfigStore.getHotSplashConfig();
        }
        // Empty or missing stored JSON returns null without parsing and leaves the cache
        // unchanged.
        if (TextUtils.isEmpty(positionJson)) {
            return null;
        }
        try {
            // If parsing throws, positionsBean keeps the null it got from the cache lookup, so the
            // method returns null after logging.
            positionsBean = JsonParser.fromJson(positionJson, PositionsBean.class);
            if (positionsBean != null) {
                mPositionDataCacheHashMap.put(adPosition, positionsBean);
            }
        } catch (Exception e) {
            Log.printErrStackTrace("TAG_AdManager", e, null, null);
        }
        return positionsBean;
    }

    /**
     * An empty string and a JSON that parses to null both report the same failure message.
     * Exceptions raised inside the try block, including from the listener's own methods, are
     * logged and turned into onFail.
     */
    public void getPositionFromSp(long adPosition, String positionJson, PositionCallback listener) {
        try {
            if (!TextUtils.isEmpty(positionJson)) {
                PositionsBean positionsBean = JsonParser.fromJson(positionJson, PositionsBean.class);
                if (positionsBean != null) {
                    listener.onSuccess(positionsBean);
                } else {
                    String message = "adPosition=" + adPosition + " getAdConfigDataBySp parseJsonWithGson position bean is null!";
                    Log.e("TAG_AdManager", message);
                    listener.onFail(message);
                }
            } else {
                String message = "adPosition=" + adPosition + " getAdConfigDataBySp parseJsonWithGson position bean is null!";
                Log.e("TAG_AdManager", message);
                listener.onFail(message);
            }
        } catch (Exception e) {
            Log.printErrStackTrace("TAG_AdManager", e, null, null);
            listener.onFail("adPosition=" + adPosition + " getAdConfigDataBySp error," + e);
        }
    }

    @Override
    public void removeAdLayout(AdLayout adLayout) {
        mainAdHandler.removeBannerAd(adLayout);
    }

    /**
     * The network check comes before the argument check. When the arguments are bad, the failure
     * is logged only if a listener is present.
     */
    @Override
    public void showAd(AdLayout adLayout, AdParamWrapper adShowParam, AdInteractionListener adInteractionListener, boolean hasPendingAd) {
        if (!NetworkStatusUtils.isAnyConnected()) {
            StrategyLogger.logFailure("AdManager.addAdViewToContainer() -> 网络不可用");
            if (adInteractionListener != null) {
                adInteractionListener.onFail("AdManager.addAdViewToContainer() -> 网络不可用");
            }
            return;
        }
        if (adLayout == null || adLayout.getContext() == null || adShowParam == null || adShowParam.getAdRequestParam() == null) {
            if (adInteractionListener != null) {
                StrategyLogger.logFailure("AdManager.addAdViewToContainer() -> 参数异常");
                adInteractionListener.onFail("AdManager.addAdViewToContainer() -> 参数异常");
            }
            return;
        }
        // The layout is hidden and emptied before routing, so any earlier ad view is removed even
        // if the chosen handler never shows a new one.
        adLayout.setVisibility(View.INVISIBLE);
        adLayout.removeAllViews();
        // Mold 1 goes to the reward-video handler and 2 to the main handler. Any other value
        // leaves the layout invisible and empty with no callback.
        int ad_Mold = adShowParam.getAdRequestParam().getAdMold();
        if (ad_Mold == 1) {
            rewardVideoHandler.addAdViewToContainer(adLayout, adShowParam, adInteractionListener, hasPendingAd);
        } else if (ad_Mold == 2) {
            mainAdHandler.addAdViewToContainer(adLayout, adShowParam, adInteractionListener, hasPendingAd);
        }
    }

    /**
     * Checks run in a fixed order: network, then ad-free state, then a null parameter. The first
     * one that fails is the only failure reported, and no position lookup happens.
     */
    @Override
    public void requestAdShowData(Context context, AdRequestParam adRequestParam, AdSizeWrapper adSizeWrapper, AdParamListener listener) {
        if (!NetworkStatusUtils.isAnyConnected()) {
            StrategyLogger.logFailure("AdManager.requestAdShowData() -> 网络不可用");
            if (listener != null) {
                listener.onFail("AdManager.requestAdShowData() -> 网络不可用");
            }
            return;
        }
        // The ad-free check comes before the position is resolved and does not look at the ad
        // mold.
        if (isAdFree()) {
            StrategyLogger.logFailure("AdManager.requestAdShowData() -> 非激励视频 && 当前免广告状态");
            if (listener != null) {
                listener.onFail("AdManager.requestAdShowData() -> 非激励视频 && 当前免广告状态");
            }
            return;
        }
        if (adRequestParam == null) {
            StrategyLogger.logFailure("AdManager.requestAdShowData() -> 请求参数为空");
            if (listener != null) {
                listener.onFail("AdManager.requestAdShowData() -> 请求参数为空");
            }
            return;
        }

        requestPositionInfo(adRequestParam.getAdPosition(), new PositionCallback() {
            @Override
            public void onSuccess(PositionsBean positionsBean) {
                if (positionsBean == null) {
                    StrategyLogger.logFailure("AdManager.requestAdShowData() -> 当前广告位没有配置信息");
                    if (listener != null) {
                        listener.onFail("AdManager.requestAdShowData() -> 当前广告位没有配置信息");
                    }
                    return;
                }
                WeakReference<Context> weakContext = new WeakReference<>(context);
                // A null context passed in ends the request here with a failure.
                if (weakContext.get() == null) {
                    if (listener != null) {
                        listener.onFail("context 为null");
                    }
                    return;
                }
                // The reward-video handler gets the first chance when it accepts this request and
                // position. Success goes straight to the caller's listener.
                if (rewardVideoHandler.shouldUseRewardVideo(adRequestParam, positionsBean)) {
                    rewardVideoHandler.requestAdShowData(weakContext.get(), positionsBean, adRequestParam, adSizeWrapper, new AdParamListener() {
                        @Override
                        public void onSuccess(AdParamWrapper adParamWrapper) {
                            if (listener != null) {
                                listener.onSuccess(adParamWrapper);
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            // On reward-video failure the same request is retried on the main
                            // handler with the caller's listener. The reward error is not
                            // forwarded, so the caller sees only the main handler's outcome.
                            mainAdHandler.requestAdShowData(weakContext.get(), positionsBean, adRequestParam, adSizeWrapper, listener);
                        }
                    });
                } else {
                    mainAdHandler.requestAdShowData(weakContext.get(), positionsBean, adRequestParam, adSizeWrapper, listener);
                }
            }

            @Override
            public void onFail(String error) {
                if (listener != null) {
                    listener.onFail(error);
                }
            }
        });
    }

    /**
     * A splash wrapper inside the request is required. Without it, the call fails before any
     * position lookup.
     */
    @Override
    public void requestInterstitial(AdRequestParam adRequestParam, AdInteractionListener adInteractionListener) {
        if (adRequestParam == null || adRequestParam.getAdSplashAdWrapper() == null) {
            StrategyLogger.logFailure("AdManager.showSplashAd() -> 参数异常");
            if (adInteractionListener != null) {
                adInteractionListener.onFail("AdManager.showSplashAd() -> 参数异常");
            }
            return;
        }
        requestPositionInfo(adRequestParam.getAdPosition(), new PositionCallback() {
            @Override
            public void onSuccess(PositionsBean positionsBean) {
                if (rewardVideoHandler.shouldUseRewardVideo(adRequestParam, positionsBean)) {
                    // The wrapper forwards click, show and complete events unchanged, but
                    // intercepts failure so it can fall back.
                    rewardVideoHandler.showSplashAd(positionsBean, adRequestParam, new AdInteractionListener() {
                        @Override
                        public void onClick(int position) {
                            if (adInteractionListener != null) {
                                adInteractionListener.onClick(position);
                            }
                        }

                        @Override
                        public void onShow() {
                            if (adInteractionListener != null) {
                                adInteractionListener.onShow();
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (adInteractionListener != null) {
                                adInteractionListener.onComplete();
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            StrategyLogger.logFailure(error);
                            // The reward-video error is logged only. The main handler then
                            // receives the original listener and reports its own result.
                            mainAdHandler.showSplashAd(positionsBean, adRequestParam, adInteractionListener);
                        }
                    });
                } else {
                    mainAdHandler.showSplashAd(positionsBean, adRequestParam, adInteractionListener);
                }
            }

            @Override
            public void onFail(String error) {
                if (adInteractionListener != null) {
                    adInteractionListener.onFail(error);
                }
            }
        });
    }

    /**
     * The same flag is forwarded to updateAgreePrivacyStrategy on each of the three handlers.
     */
    @Override
    public void setAutoRefresh(boolean foreground) {
        mainAdHandler.updateAgreePrivacyStrategy(foreground);
        rewardVideoHandler.updateAgreePrivacyStrategy(foreground);
        downloadAdHandler.updateAgreePrivacyStrategy(foreground);
    }

    /**
     * The personalized recommendation setting is pushed to all three handlers so they stay
     * consistent.
     */
    @Override
    public void setPersonalizedRecommend(boolean pr) {
        mainAdHandler.setPersonalizedRecommend(pr);
        rewardVideoHandler.setPersonalizedRecommend(pr);
        downloadAdHandler.setPersonalizedRecommend(pr);
    }

    /**
     * A null activity fails immediately. Otherwise, once the position is resolved, the
     * download-by-position request goes to the main handler.
     */
    @Override
    public void requestStrategy(Activity activity, AdRequestParam adRequestParam, long adPosition, StrategyCallback callback) {
        if (activity == null) {
            StrategyLogger.logFailure("AdManager.getDownloadAppAds -> activity == null");
            if (callback != null) {
                callback.onFail("AdManager.getDownloadAppAds -> activity == null");
            }
            return;
        }
        requestPositionInfo(adPosition, new PositionCallback() {
            @Override
            public void onSuccess(PositionsBean positionsBean) {
                if (positionsBean != null) {
                    mainAdHandler.downloadAppAdsByPosition(activity, adRequestParam, positionsBean, callback);
                } else {
                    if (callback != null) {
                        callback.onFail("positionsBean is null");
                    }
                }
            }

            @Override
            public void onFail(String error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    @Override
    public AdStrategyHolder getStrategy(int adPosition) {
        AbsAdManager absAdManager = mainAdHandler.getAdManager(adPosition);
        if (absAdManager != null) {
            absAdManager.getDownloadManager();
        }

        return null;
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    /**
     * A new receiver is created on each call, but only in the main process. Registration requires
     * the broadcast permission, so only senders holding CommonConstant.BROADCAST_PERMISSION reach
     * it.
     */
    @Override
    public void onResume(Activity activity) {
        if (activity != null && SysDeviceUtils.isMainProcess2()) {
            mainProcessReceiver = new AdMainProcessReceiver();
            IntentFilter adFilter = new IntentFilter();
            adFilter.addAction("ad_main_process_action");
            activity.registerReceiver(mainProcessReceiver, adFilter, CommonConstant.BROADCAST_PERMISSION, null);
        }
    }

    /**
     * The field is cleared even when the activity is null, so a later onPause will not try to
     * unregister the same receiver again.
     */
    @Override
    public void onPause(Activity activity) {
        if (activity != null && mainProcessReceiver != null) {
            unregisterReceiverSafely(activity, mainProcessReceiver);
        }
        mainProcessReceiver = null;
    }

    /**
     * Removes the cached video file for the position first. The log line after it sits in its own
     * try block, so a failure there cannot undo the removal.
     */
    @Override
    public void closeAd(long adPosition) {
        mainAdHandler.removeVideoFile(adPosition);
        try {
            Log.i("TAG_AdManager", "AdManager.releaseVideoFile() -> 是否是主进程：" + SysDeviceUtils.isMainProcess2() + "，adPosition=" + adPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isInit() {
        return inBackground;
    }

    @Override
    public String getAdClassName(int adType) {
        return mainAdHandler.getAppId(adType);
    }

    @Override
    public AbsAdManager getAdManager(int adType) {
        return mainAdHandler.getAdManager(adType);
    }

    /**
     * Listens for playback state broadcasts from the reward-video activity and turns them into
     * RewardAdListener calls. States 1, 2 and 3 are progress events. States 6, 5, 4 and -1 are
     * terminal: they drop the callback so it fires at most once, remove the position's video file
     * and unregister this receiver.
     */
    public class AdRewardVideoBroadcastReceiver extends BroadcastReceiver {
        public RewardAdListener callback;

        public AdRewardVideoBroadcastReceiver(RewardAdListener callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a state extra reads as 0, which matches no case and is ignored.
            int state = intent.getIntExtra("ad_reward_video_state", 0);
            long adPosition = -1;
            // The position stays -1 when the extra is missing or is not an AdRequestParam, and -1
            // is still passed to closeAd in the terminal cases.
            Serializable param = intent.getSerializableExtra("ad_reward_video_param");
            if (param instanceof AdRequestParam) {
                adPosition = ((AdRequestParam) param).getAdPosition();
            }
            switch (state) {
                case 1:
                    Log.i("TAG_AdManager", "AdManager.AdRewardVideoBroadcastReceiver 收到广播，开始播放！");
                    if (callback != null) {
                        callback.onShow();
                    }
                    break;
                case 3:
                    Log.i("TAG_AdManager", "AdManager.AdRewardVideoBroadcastReceiver 收到广播，播放完成！");
                    if (callback != null) {
                        callback.onPlayComplete();
                    }
                    break;
                case 2:
                    Log.i("TAG_AdManager", "AdManager.AdRewardVideoBroadcastReceiver 收到广播，播放到领取奖励！");
                    if (callback != null) {
                        callback.onPlayToReward();
                    }
                    break;
                case 6:
                    Log.i("TAG_AdManager", "AdManager.AdRewardVideoBroadcastReceiver 收到广播，激励视频播放没结束就关闭了！" + "mIRewardVideoShowListener = " + callback);
                    if (callback != null) {
                        // False marks a close before playback finished. Case 5 passes true for a
                        // close after playback ended.
                        callback.onClose(false);
                        callback = null;
                    }
                    AdManager.this.closeAd(adPosition);
                    // This unregisters through the outer field, which refers to this receiver as
                    // long as no newer registration has replaced it.
                    unregisterRewardReceiver(context);
                    break;
                case 5:
                    Log.i("TAG_AdManager", "AdManager.AdRewardVideoBroadcastReceiver 收到广播，激励视频播放到结束关闭！" + "mIRewardVideoShowListener = " + callback);
                    if (callback != null) {
                        callback.onClose(true);
                        callback = null;
                    }
                    AdManager.this.closeAd(adPosition);
                    unregisterRewardReceiver(context);
                    break;
                case 4:
                    // A toast is shown to the user before the error is reported. A missing error
                    // extra is passed on as an empty string.
                    ToastUtil.showToast(context, R.string.e);
                    String error = intent.getStringExtra("ad_reward_video_error");
                    StrategyLogger.logFailure(error);
                    if (callback != null) {
                        callback.onFail(error != null ? error : "");
                        callback = null;
                    }
                    AdManager.this.closeAd(adPosition);
                    unregisterRewardReceiver(context);
                    break;
                case -1:
                    Log.i("TAG_AdManager", "AdManager.AdRewardVideoBroadcastReceiver 收到广播，释放激励视频资源！" + "mIRewardVideoShowListener = " + callback);
                    // The release state drops the callback without calling it, then frees
                    // resources just like the other terminal states.
                    callback = null;
                    AdManager.this.closeAd(adPosition);
                    unregisterRewardReceiver(context);
                    break;
            }
        }
    }

    /**
     * The process is checked again on receipt, so a broadcast delivered outside the main process
     * is ignored. Action type 1 starts caching a reward video, type 2 hands the current activity
     * to the download handler, and other types are ignored.
     */
    public class AdMainProcessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("TAG_AdManager", "Context = " + context);
            if (!SysDeviceUtils.isMainProcess2()) {
                return;
            }
            int type = IntentActionReader.getActionType(intent);
            switch (type) {
                case 1:
                    Log.d("TAG_AdManager", "收到广播，开始缓存视频了。");
                    AdRequestParam adCacheVideoParam = intent.getParcelableExtra("ad_cache_video_param");
                    // A null callback is passed, so any rejection by cacheRewardVideo (activity
                    // gone, missing param or no WiFi) is only logged.
                    cacheRewardVideo(new WeakReference<>(ActivityUtils2.getActivity(context)), adCacheVideoParam, null);
                    break;
                case 2:
                    downloadAdHandler.updateActivity(ActivityUtils2.getActivity(context));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Nothing is registered when the activity is gone. The filter comes from
     * RewardVideoBroadcasts, and the same broadcast permission as the main-process receiver is
     * required.
     */
    public final void registerRewardReceiver(Activity activity, RewardAdListener callback) {
        if (AppUtils.isActivityGone(activity)) {
            return;
        }
        rewardVideoReceiver = new AdRewardVideoBroadcastReceiver(callback);
        IntentFilter filter = RewardVideoBroadcasts.createRewardVideoFilter();
        activity.registerReceiver(rewardVideoReceiver, filter, CommonConstant.BROADCAST_PERMISSION, null);
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered. Catching it makes a repeated or late unregister harmless.
     */
    public final void unregisterReceiverSafely(Context activity, BroadcastReceiver receiver) {
        if (activity == null || receiver == null) {
            return;
        }
        try {
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is cleared even when it was already null, so the next registration starts from a
     * clean state.
     */
    public final void unregisterRewardReceiver(Context activity) {
        if (rewardVideoReceiver != null) {
            unregisterReceiverSafely(activity, rewardVideoReceiver);
        }
        rewardVideoReceiver = null;
    }

    /**
     * Picks up to activePlatform distinct platform ids for a position in priority order and passes
     * them to the main handler's splash init strategy. Because the position comes from
     * getCachedPosition, only cached positions and 17 or 31 are handled; any other position
     * returns silently.
     */
    @Override
    public void setPositionStatus(long adPosition, int activePlatform) {
        PositionsBean position = getCachedPosition(adPosition);
        if (position == null || position.getStrategies() == null || position.getStrategies().isEmpty()) {
            return;
        }
        // A set is used, so duplicate platforms count once toward activePlatform.
        Set<Integer> platformSet = new HashSet<>();

        AdComposeBiddingBean biddingBean = AdStrategySelector.composeBiddingStrategies(position);
        if (biddingBean != null) {
            // STEP1: 加入头部非竞价集合内的平台id
            for (PositionsBean.StrategiesBean strategy : biddingBean.getHeadSerialNotBiddingList()) {
                // Each loop adds an id and only then compares the size. With activePlatform 0 or
                // below, one head platform is still added before the break.
                if (strategy == null) {
                    continue;
                }
                platformSet.add(strategy.getPlatform());
                if (platformSet.size() >= activePlatform) {
                    break;
                }
            }
            // STEP2：如果不足个数，加入尾部串行竞价集合内第一个平台id
            if (platformSet.size() < activePlatform && biddingBean.getTailSerialBiddingList().size() > 0) {
                PositionsBean.StrategiesBean strategiesBean = biddingBean.getTailSerialBiddingList().get(0);
                if (strategiesBean != null) {
                    platformSet.add(strategiesBean.getPlatform());
                }
            }
            // STEP3：如果不足个数，加入尾部并行竞价集合内的平台id
            if (platformSet.size() < activePlatform && biddingBean.getTailParallelBiddingList().size() > 0) {
                for (PositionsBean.StrategiesBean strategy : biddingBean.getTailParallelBiddingList()) {
                    if (strategy == null) {
                        continue;
                    }
                    platformSet.add(strategy.getPlatform());
                    if (platformSet.size() >= activePlatform) {
                        break;
                    }
                }
            }
            // STEP4：如果不足个数，加入尾部串行竞价集合内第2-n个平台id(第一个已在第二步添加过)
            if (platformSet.size() < activePlatform) {
                if (biddingBean.getTailSerialBiddingList().size() > 1) {
                    for (int i = 1; i < biddingBean.getTailSerialBiddingList().size(); i++) {
                        PositionsBean.StrategiesBean strategiesBean = biddingBean.getTailSerialBiddingList().get(i);
                        if (strategiesBean == null) {
                            continue;
                        }
                        platformSet.add(strategiesBean.getPlatform());
                        if (platformSet.size() >= activePlatform) {
                            break;
                        }
                    }
                }
            }
        } else {
            // 若没有新的竞价策略组装列表，直接遍历策略
            if (platformSet.size() < activePlatform) {
                for (PositionsBean.StrategiesBean strategy : position.getStrategies()) {
                    if (strategy == null) {
                        continue;
                    }
                    platformSet.add(strategy.getPlatform());
                    if (platformSet.size() >= activePlatform) {
                        break;
                    }
                }
            }
        }

        // An empty selection leaves the current splash init strategy as it was.
        if (!platformSet.isEmpty()) {
            mainAdHandler.updateSplashInitStrategy(platformSet);
        }
    }

    /**
     * Caching needs a live activity, a non-null request and WiFi specifically, not just any
     * connection. If any is missing, it fails before the position is resolved.
     */
    public final void cacheRewardVideo(final WeakReference<Activity> activity, final AdRequestParam param, final AdCacheCallback callback) {
        if (AppUtils.isActivityRefGone(activity) || param == null || !NetworkStatusUtils.isWifiConnected()) {
            StrategyLogger.logFailure("AdManager.cacheRewardVideo() -> 请求参数异常||网络不可用");
            if (callback != null) {
                callback.onFail("AdManager.cacheRewardVideo() -> 请求参数异常||网络不可用");
            }
            return;
        }
        requestPositionInfo(param.getAdPosition(), new PositionCallback() {
            @Override
            public void onSuccess(PositionsBean positionsBean) {
                // The bean is never null here, since requestPositionInfo only calls onSuccess with
                // a non-null bean. Its strategy list is passed alongside it.
                mainAdHandler.downloadRewardVideo(activity, positionsBean, positionsBean.getStrategies(), param, callback);
            }

            @Override
            public void onFail(String error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    /**
     * Replaces any earlier map for the position as a whole; HashMap also accepts a null map as the
     * value.
     */
    @Override
    public void setAdParams(long adPosition, HashMap<String, String> extras) {
        this.extras.put(adPosition, extras);
    }

    /**
     * Returns null when no parameters were ever set for the position.
     */
    @Override
    public HashMap<String, String> getAdParams(long adPosition) {
        return extras.get(adPosition);
    }

    /**
     * The same error code is used both when the activity is null and when the position lookup
     * fails.
     */
    @Override
    public void loadFullScreen(final Activity activity, final AdRequestParam adRequestParam, long adPosition, final AdGetFailListener callback) {
        if (activity == null) {
            StrategyLogger.logFailure("AdManager.getDownloadAppAds -> activity == null");
            if (callback != null) {
                callback.onGetFail(-20221000, "AdManager.getDownloadAppAds -> activity == null");
            }
            return;
        }

        requestPositionInfo(adPosition, new PositionCallback() {
            @Override
            public void onSuccess(PositionsBean positionsBean) {
                mainAdHandler.downloadAppAds(activity, adRequestParam, positionsBean, callback);
            }

            @Override
            public void onFail(String error) {
                if (callback != null) {
                    callback.onGetFail(-20221000, error);
                }
            }
        });
    }

    /**
     * Reads the memory cache only, with no fallback to local storage or the database. It returns
     * null on an empty cache or a miss.
     */
    @Override
    public PositionsBean getPositionConfig(long adPosition) {
        return (mPositionDataCacheHashMap == null || mPositionDataCacheHashMap.isEmpty()) ? null : mPositionDataCacheHashMap.get(adPosition);
    }

    @Override
    public boolean isSupported() {
        return AdConfigStore.isSupported();
    }

    public boolean isAdFree() {
        return AdConfigStore.isAdFree();
    }

    /**
     * The background flag is stamped onto the report before it is routed by mold. Mold 1 goes to
     * the reward-video handler and 2 to the main handler; other molds are dropped.
     */
    @Override
    public void reportShow(AdShowReportWrapper adShowReportWrapper) {
        if (adShowReportWrapper == null || adShowReportWrapper.getAdRequestParam() == null) {
            return;
        }
        adShowReportWrapper.setBackGround(inBackground);
        AdRequestParam param = adShowReportWrapper.getAdRequestParam();
        if (param.getAdMold() == 1) {
            rewardVideoHandler.reportAdShowData(adShowReportWrapper);
        } else if (param.getAdMold() == 2) {
            mainAdHandler.reportAdShowData(adShowReportWrapper);
        }
    }

    @Override
    public void cancelRequest(long adPosition) {
        mainAdHandler.removeSplashAd(adPosition);
    }

    /**
     * A null activity fails immediately. Otherwise, once the position is resolved, the request
     * goes to the main handler's integral wall method with the caller's listener.
     */
    @Override
    public void loadSplashAd(Activity activity, long adPosition, final AdRequestParam adRequestParam, final AdShowFailListener listener) {
        if (activity == null) {
            StrategyLogger.logFailure("AdManager.getIntegralWallAd() -> activity == null");
            if (listener != null) {
                listener.onFail("AdManager.getIntegralWallAd() -> activity == null");
            }
            return;
        }

        requestPositionInfo(adPosition, new PositionCallback() {
            @Override
            public void onSuccess(PositionsBean positionsBean) {
                mainAdHandler.getIntegralWallAd(activity, adRequestParam, positionsBean, listener);
            }

            @Override
            public void onFail(String error) {
                if (listener != null) {
                    listener.onFail(error);
                }
            }
        });
    }

    @Override
    public void requestRewardAd(WeakReference<Activity> activity, final AdRequestParam adRequestParam, RewardAdListener callback) {
        if (AppUtils.isActivityRefGone(activity)) {
            String errorMsg = "AdManager.showRewardVideo() -> activity==null||activity.isDestroyed()";
            StrategyLogger.logFailure(errorMsg);
            if (callback != null) {
                callback.onFail(errorMsg);
            }
            return;
        }
        // Unlike the other network checks, this one also shows a toast to the user before failing.
        if (!NetworkStatusUtils.isAnyConnected()) {
            ToastUtil.showToast(activity.get(), R.string.f);
            String errorMsg = "AdManager.showRewardVideo() -> 网络不可用";
            StrategyLogger.logFailure(errorMsg);
            if (callback != null) {
                callback.onFail(errorMsg);
            }
            return;
        }
        try {
            Log.i("TAG_AdManager", "AdManager.showRewardVideo() -> 调用播放激励视频方法，是否是主进程：" + SysDeviceUtils.isMainProcess2());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The receiver is registered before the activity is launched, so no state broadcast sent
        // by the new activity can arrive before anything is listening.
        this.registerRewardReceiver(activity.get(), callback);
        AdRewardVideoActivity.launch(activity.get(), adRequestParam);
    }
}
