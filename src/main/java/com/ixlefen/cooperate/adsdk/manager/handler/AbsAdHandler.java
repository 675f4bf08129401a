/*
 * Routes every kind of ad request (native view data, reward video, splash, app-download lists,
 * integral wall) to a per-platform AbsAdManager, which it creates by reflection from the
 * registered AdManagerClassBean entries and initializes only once, on first use or in init. Each
 * request path picks a strategy with AdStrategySelector. When a position has bidding strategies,
 * the leading non-bidding serial strategies run first, and the bidding lists then run on the
 * bidding thread pool with whatever time budget is left. Managers, class beans and splash failure
 * listeners live in static maps; waiting init listeners and request trackers are per instance.
 * setManagerClassBeans must run before init or any request, or platform lookup fails with
 * "classBeanByType is null". A splash request arms a main-thread message keyed by its listener; if
 * the result has not removed that key when the message fires, the listener and every pending
 * tracker are failed.
 */
package com.ixlefen.cooperate.adsdk.manager.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.db.AdDBHandler;
import com.ixlefen.cooperate.adsdk.db.AdPlatformHandler;
import com.ixlefen.cooperate.adsdk.manager.AbsAdManager;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.manager.bidding.BiddingPoolManager;
import com.ixlefen.cooperate.adsdk.manager.bidding.BufferTimeout;
import com.ixlefen.cooperate.adsdk.manager.bidding.ClickUtils;
import com.ixlefen.cooperate.adsdk.manager.bidding.BiddingAd;
import com.ixlefen.cooperate.adsdk.model.AdComposeBiddingBean;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdExtraInfo;
import com.ixlefen.cooperate.adsdk.model.AdInitParam;
import com.ixlefen.cooperate.adsdk.model.AdManagerClassBean;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdShowReportWrapper;
import com.ixlefen.cooperate.adsdk.model.AdSizeWrapper;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;
import com.ixlefen.cooperate.adsdk.model.StrategyProperties;
import com.ixlefen.cooperate.adsdk.view.AdConstraintLayout;
import com.ixlefen.cooperate.adsdk.view.AdLayout;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

import adcallback.AdCacheCallback;
import adhandler.AdBaseHandler;
import ads.AdGetFailListener;
import ads.AdInteractionListener;
import ads.AdManagerCallback;
import ads.AdParamListener;
import ads.AdRequestCallback;
import ads.AdShowFailListener;
import ads.AdSlotInfo;
import ads.AdViewListener;
import ads.FailListener;
import ads.StrategyCallback;
import ad.helper.AdStrategySelector;
import ad.helper.StrategyLogger;
import app.ad.StyledAdItem;
import threading.MainThreadRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements AdBaseHandler with static maps shared by every instance, plus an executor, a
 * main-thread handler and listener maps that belong to each object. getInstance hands out one
 * lazily built instance.
 */
public class AbsAdHandler implements AdBaseHandler {
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed object to another thread.
     */
    public static volatile AdBaseHandler instance = null;

    private static final String TAG = "TAG_AdManager.AbsAdHandler";
    /**
     * The reference is final but the contents are not: setManagerClassBeans swaps the contents in
     * place. init, getClassBeanByPlatform and updateSplashInitStrategy all read this list, and
     * each bean is also used as the per-platform init lock.
     */
    public static final List<AdManagerClassBean> managerClassBeans;
    /**
     * Set by init and handed to every manager created in initAbsAdManager. While it is null,
     * AdPlatformHandler.getInitParam() is used instead.
     */
    public static AdInitParam initParam;
    /**
     * 广告管理类
     */
    public static volatile Map<Integer, AbsAdManager> adManagers = new ConcurrentHashMap<>();
    /**
     * 应用是否是个性化推荐设置
     */
    public boolean personalizedRecommend;
    /**
     * Keyed by the listener's hashCode, as cacheSplashCallback assigns it. The timeout handler and
     * removeSplashCallback both remove from this map, and only the side that finds the entry acts.
     * So a timeout that comes after removeSplashCallback does nothing. The map is synchronized
     * because the timeout removal runs on the main thread while puts come from the caller.
     */
    public static final Map<Integer, FailListener> splashCallbacks = Collections.synchronizedMap(new HashMap<>());
    /**
     * Request trackers that the timeout handler fails as a group. showSplashAd clears this map
     * before each splash request, and the timeout clears it after notifying. Package callbacks
     * reach it through getTimeoutCallbacks.
     */
    public Map<Long, AdRequestTracker> timeoutCallbacks = new ConcurrentHashMap<>();
    /**
     * Static, so thread numbers keep rising across instances and across pool threads that have
     * exited.
     */
    public static final AtomicInteger biddingThreadCounter = new AtomicInteger(1);
    /**
     * Cached pool: it makes a new thread when none is idle and reuses idle ones. Each
     * requestAdDataByBidding call submits exactly one BufferTimeout here, so parallel bidding
     * requests never queue behind each other.
     */
    public final ExecutorService biddingExecutor = Executors.newCachedThreadPool(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // The first thread is named "biddingThreadPool-1-thread-", the next one "-2-",
                    // and so on.
                    String threadName = "biddingThreadPool-"
                            + biddingThreadCounter.getAndIncrement()
                            + "-thread-";
                    return new Thread(r, threadName);
                }
            }
    );
    /**
     * Bound to the main looper, so handleMessage always runs on the main thread, whichever thread
     * called sendTimeoutMessage. msg.what carries the splash request key and msg.obj the failure
     * text.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "handleMessage, msg.what = " + msg.what);
            // Removing the listener, not just reading it, makes the timeout one-shot: a later
            // duplicate message, or a result that arrives after the timeout, finds no listener.
            FailListener adsFailListener = splashCallbacks.remove(msg.what);
            Log.d(TAG, "handleMessage, remove = " + adsFailListener);
            if (adsFailListener != null) {
                String message = "";
                // Any obj that is not a String, including null, is reported as an empty message.
                if (msg.obj instanceof String) message = (String) msg.obj;
                Log.e(TAG, "回调开屏广告失败\n" + message);
                adsFailListener.onFail(message);

                // A splash timeout also fails every outstanding tracker with code 20233009 and the
                // same message. The map is then cleared so that nothing is notified twice.
                for (Map.Entry<Long, AdRequestTracker> entry : timeoutCallbacks.entrySet()) {
                    AdRequestTracker timeout = entry.getValue();
                    if (timeout!=null){
                        timeout.notifyFail(20233009,message);
                    }
                }
                timeoutCallbacks.clear();
            }
            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing by default, so the message counts as handled here.
            return false;
        }
    });

    /**
     * Callers that asked for a platform while its initialization was already running wait here,
     * one list per platform. The list is only changed while the platform's class bean is locked,
     * and it is drained and cleared once init succeeds, fails or throws.
     */
    public volatile Map<Integer, List<AdManagerCallback>> initListeners = new ConcurrentHashMap<>();

    /**
     * Overwritten by every showSplashAd with the clamped value from getSplashTimeout. 5000 ms
     * stays only until the first splash request.
     */
    public long splashTimeout = 5000L;

    // 是否允许收集个人信息
    public boolean agreePrivacyStrategy = true;

    static {
        // Starts empty; managers can only be created after setManagerClassBeans has filled it.
        managerClassBeans = new ArrayList<>();
    }

    /**
     * Double-checked locking: the unsynchronized read keeps later calls lock-free, and the second
     * check inside the lock stops two first callers from each building an instance.
     */
    public static AdBaseHandler getInstance() {
        if (instance == null) {
            synchronized (AbsAdHandler.class) {
                if (instance == null) {
                    instance = new AbsAdHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public AbsAdManager getAdManager(int platForm) {
        // Returns a manager only once it has finished initializing and been stored. It never
        // starts initialization, so an unready platform gives null.
        return adManagers.get(platForm);
    }

    @Override
    public BiddingAd getBiddingSplashAd(AdParamWrapper adParamWrapper) {
        // Null is returned when the wrapper, its strategy bean or its selected strategy is
        // missing, or when the selected platform has no ready manager. The same rule holds for the
        // video and native variants below.
        if (adParamWrapper == null || adParamWrapper.getAdSelectStrategyBean() == null || adParamWrapper.getAdSelectStrategyBean().getSelectedStrategy() == null) {
            return null;
        }
        AbsAdManager absAdManager = getAdManager(adParamWrapper.getAdSelectStrategyBean().getSelectedStrategy().getPlatform());
        if (absAdManager == null) {
            return null;
        }
        return absAdManager.getBiddingSplashAd(adParamWrapper.getAdRequestParam(), adParamWrapper.getAdSelectStrategyBean());
    }

    @Override
    public BiddingAd getBiddingVideoAd(AdParamWrapper adParamWrapper) {
        if (adParamWrapper == null
                || adParamWrapper.getAdSelectStrategyBean() == null
                || adParamWrapper.getAdSelectStrategyBean().getSelectedStrategy() == null) {
            Log.e(TAG, "getVideoBiddingAd adParamWrapper param error ");
            return null;
        }
        AbsAdManager absAdManager = getAdManager(adParamWrapper.getAdSelectStrategyBean().getSelectedStrategy().getPlatform());
        if (absAdManager == null) {
            Log.e(TAG, "getVideoBiddingAd adParamWrapper select ad manager is null");
            return null;
        }
        return absAdManager.getBiddingVideoAd(adParamWrapper.getAdRequestParam(), adParamWrapper.getAdSelectStrategyBean());
    }

    @Override
    public BiddingAd getBiddingNativeAd(AdParamWrapper adParamWrapper) {
        if (adParamWrapper == null || adParamWrapper.getAdSelectStrategyBean() == null || adParamWrapper.getAdSelectStrategyBean().getSelectedStrategy() == null) {
            return null;
        }
        AbsAdManager absAdManager = getAdManager(adParamWrapper.getAdSelectStrategyBean().getSelectedStrategy().getPlatform());
        if (absAdManager == null) {
            return null;
        }
        return absAdManager.getBiddingNativeAd(adParamWrapper.getAdRequestParam(), adParamWrapper.getAdSelectStrategyBean());
    }

    @Override
    public void removeBiddingAd(int platform, long strategyId, BiddingAd progressListener) {
        AbsAdManager absAdManager = getAdManager(platform);
        if (absAdManager != null) {
            absAdManager.removeBiddingAd(strategyId, progressListener);
        }
    }

    @Override
    public void downloadRewardVideoSerial(WeakReference<Activity> reference, AdConfigDataResponse.PositionsBean positionsBean, List<AdConfigDataResponse.PositionsBean.StrategiesBean> strategiesBeans, AdRequestParam adRequestParam, long startTime, long requestTimeout, AdCacheCallback onListener) {
        // An empty or null subset fails at once with "unSelectStrategies.isEmpty" instead of
        // building an empty selection.
        if (strategiesBeans == null || strategiesBeans.isEmpty()) {
            if (onListener != null) {
                onListener.onFail("unSelectStrategies.isEmpty");
            }
            return;
        }
        // Builds the selection only from the given subset, such as the head non-bidding list. Its
        // failure goes through absDownloadVideo's own guard, with a fresh error builder for this
        // chain.
        AdSelectStrategyBean adSelectStrategyBean = AdStrategySelector.createSelectStrategy(positionsBean, strategiesBeans);
        StrategyLogger.logStrategyWeights("AbsAdHandler.downloadRewardVideoSerial() -> 下载激励视频广告配置", adSelectStrategyBean);
        absDownloadVideo(reference, new StringBuilder(), adRequestParam, adSelectStrategyBean, startTime, requestTimeout, onListener);
    }

    @Override
    public void requestAdDataSerial(WeakReference<Context> reference, AdConfigDataResponse.PositionsBean positionsBean, List<AdConfigDataResponse.PositionsBean.StrategiesBean> positionsBeans, long startTime, long requestTimeout, AdRequestParam adRequestParam, AdSizeWrapper size, List<String> configs, AdParamListener onListener) {
        // The result is not null-checked before buildParamWrapper. If no strategy is selected,
        // absAdRequestShowData catches it and reports "请求参数异常" through the listener.
        AdSelectStrategyBean strategyBean = AdStrategySelector.createSelectStrategy(positionsBean, positionsBeans);
        StrategyLogger.logStrategyWeights("AbsAdHandler.requestAdDataSerial  -> 当前商业广告配置", strategyBean);
        // The size wrapper is only attached when a selection bean exists. The caller's configs
        // list is passed on unchanged to the show-data chain.
        if (strategyBean != null) strategyBean.setAdSizeWrapper(size);
        absAdRequestShowData(reference, new StringBuilder(), startTime, requestTimeout,
                AdStrategySelector.buildParamWrapper(strategyBean, adRequestParam, 2), configs, onListener);
    }

    @Override
    public void downloadRewardVideo(WeakReference<Activity> reference, AdConfigDataResponse.PositionsBean positionsBean, List<AdConfigDataResponse.PositionsBean.StrategiesBean> positionsBeans, AdRequestParam adRequestParam, AdCacheCallback onListener) {
        // The activity has to be still alive, and the strategy list non-empty, before any cache
        // lookup or network work starts.
        if (reference == null || reference.get() == null || positionsBean == null || positionsBeans == null || positionsBeans.isEmpty()) {
            if (onListener != null) {
                onListener.onFail("downloadRewardVideo 参数错误或者策略为空");
            }
            return;
        }
        // The request type is set before any branch, so the cache check, the serial path and the
        // bidding path all see type 1.
        adRequestParam.setRequestAdType(1);
        // Cache probe in list order: the first strategy whose platform has a ready manager and a
        // cached video wins. onVideoReady is then called at once and no request is made.
        // Strategies whose platform is not ready are skipped, not initialized.
        for (AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean : positionsBeans) {
            if (strategiesBean == null) {
                continue;
            }
            AbsAdManager manager = getAdManager(strategiesBean.getPlatform());
            if (manager == null) {
                continue;
            }
            // A fresh single-strategy bean per probe, because isVideoAdCached is asked about one
            // strategy at a time.
            AdSelectStrategyBean adSelectStrategyBean = new AdSelectStrategyBean();
            adSelectStrategyBean.setPositionsBean(positionsBean);
            adSelectStrategyBean.setSelectedStrategy(strategiesBean);
            if (manager.isVideoAdCached(adSelectStrategyBean)) {
                StrategyLogger.logStrategyWeights("当前有激励视频缓存", adSelectStrategyBean);
                if (onListener != null) {
                    onListener.onVideoReady(AdStrategySelector.buildParamWrapper(adSelectStrategyBean, adRequestParam, 2));
                }
                return;
            }
        }
        long startMills = System.currentTimeMillis();
        // A request timeout of 0 or less becomes 10000 ms; a request timeout of 3000 ms stays 3000
        // ms. This budget is shared by the head serial phase and the bidding phase.
        long finalTimeOut = adRequestParam.getRequestTimeout() > 0 ? adRequestParam.getRequestTimeout() : 10000L;
        AdComposeBiddingBean bean = AdStrategySelector.composeBiddingStrategies(positionsBean);
        if (bean != null) {
            //存在竞价策略
            boolean isFinalTimeout = false;
            adRequestParam.setBiddingMode(positionsBean.getAdPositionRule().getBiddingMode());
            List<AdConfigDataResponse.PositionsBean.StrategiesBean> mHeadSerialNotBiddingList = bean.getHeadSerialNotBiddingList();
            List<AdConfigDataResponse.PositionsBean.StrategiesBean> tailSerialList = bean.getTailSerialBiddingList();
            List<AdConfigDataResponse.PositionsBean.StrategiesBean> tailParallelList = bean.getTailParallelBiddingList();
            // With no bidding strategies after the head list, a failure in the head list is final
            // and is not followed by bidding.
            if (tailParallelList.isEmpty() && tailSerialList.isEmpty()) {
                isFinalTimeout = true;
            }
            if (!mHeadSerialNotBiddingList.isEmpty()) {
                //非比价序列+串行序列
                boolean isFinalTimeout2 = isFinalTimeout;
                downloadRewardVideoSerial(reference, positionsBean, mHeadSerialNotBiddingList, adRequestParam, startMills, finalTimeOut, new AdCacheCallback() {
                    @Override
                    public void onFail(String message) {
                        if (isFinalTimeout2) {
                            if (onListener != null) {
                                onListener.onFail(message);
                                return;
                            }
                        }
                        // Worked budget: finalTimeOut 10000 ms and a head phase that took 4000 ms
                        // leave bidding 6000 ms, with a fresh start time. If 10000 ms or more have
                        // already gone by, the chain fails with ",final timeout !" appended.
                        long takeTime = System.currentTimeMillis() - startMills;
                        if (takeTime >= finalTimeOut) {
                            if (onListener != null) {
                                onListener.onFail(message + ",final timeout !");
                            }
                            return;
                        }
                        // Bidding positions continue after the head list: three head strategies
                        // make bidding start at position 4. A new weak reference is made from the
                        // current referent for the bidding chain.
                        requestAdDataByBidding(new WeakReference<>(reference.get()), positionsBean, System.currentTimeMillis(), finalTimeOut - takeTime, tailSerialList, tailParallelList, adRequestParam, null, mHeadSerialNotBiddingList.size() + 1, new AdParamListener() {
                            @Override
                            public void onSuccess(AdParamWrapper adParamWrapper) {
                                if (onListener != null) onListener.onVideoReady(adParamWrapper);
                            }

                            @Override
                            public void onFail(String message) {
                                if (onListener != null) {
                                    onListener.onFail(message);
                                }
                            }
                        });
                    }

                    @Override
                    public void onVideoReady(AdParamWrapper adParamWrapper) {
                        if (onListener != null) {
                            onListener.onVideoReady(adParamWrapper);
                        }
                    }
                });
            } else {
                //location = 1 竞价序列+并行序列
                requestAdDataByBidding(new WeakReference<>(reference.get()), positionsBean, startMills, finalTimeOut, tailSerialList, tailParallelList, adRequestParam, null, 1, new AdParamListener() {
                    @Override
                    public void onSuccess(AdParamWrapper adParamWrapper) {
                        if (onListener != null) {
                            onListener.onVideoReady(adParamWrapper);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (onListener != null) {
                            onListener.onFail(message);
                        }
                    }
                });
            }

        } else {
            //非竞价
            downloadRewardVideoSerial(reference, positionsBean, positionsBeans, adRequestParam, System.currentTimeMillis(), finalTimeOut, onListener);
        }
    }

    /**
     * Validates in this order: context, error builder (a null builder throws because it is a
     * caller error), then wrapper, request param and selected strategy. After that it gets the
     * selected platform's manager and hands the rest of the work to ShowDataCallback.
     */
    public final void absAdRequestShowData(WeakReference<Context> contextRef, StringBuilder errStrBuilder, long delayStartTime, long requestTimeout, AdParamWrapper adParamWrapper, List<String> configs, AdParamListener listener) {
        if (contextRef == null || contextRef.get() == null) {
            if (listener != null) {
                listener.onFail("context 为null");
            }
            return;
        }
        // The context is checked first, so a dead context with a null builder is reported through
        // the listener rather than thrown.
        if (errStrBuilder == null) {
            throw new RuntimeException("AbsAdHandler.absAdRequestShowData() -> errStrBuilder==null");
        }
        if (adParamWrapper == null
                || adParamWrapper.getAdRequestParam() == null
                || !AdStrategySelector.hasSelectedStrategy(adParamWrapper.getAdSelectStrategyBean())) {
            if (listener != null) {
                errStrBuilder.append("\n");
                errStrBuilder.append("AbsAdHandler.absAdRequestShowData() -> 请求参数异常");
                listener.onFail(errStrBuilder.toString());
            }
            return;
        }
        AdSelectStrategyBean adSelectStrategyBean = adParamWrapper.getAdSelectStrategyBean();
        // Blocking only happens for bidding requests off the main thread, that is, on a bidding
        // pool thread that may wait up to 3500 ms. Main-thread and non-bidding calls always get an
        // asynchronous main-thread callback.
        getOrInitAdManager(adParamWrapper.getAdRequestParam().isBiddingRequest() && !MainThreadRunner.isMainThread(),
                adSelectStrategyBean.getSelectedStrategy().getPlatform(),
                new ShowDataCallback(this, configs, adParamWrapper, errStrBuilder,
                        adSelectStrategyBean, contextRef, delayStartTime, requestTimeout, listener)
        );
    }


    /**
     * Unlike the show-data path, this path never checks the activity reference and always gets the
     * manager asynchronously. DownloadRewardVideoCallback receives the shared error builder so
     * that messages pile up across steps.
     */
    public final void absDownloadVideo(WeakReference<Activity> contextRef, StringBuilder errStrBuilder, AdRequestParam adRequestParam, AdSelectStrategyBean adSelectStrategyBean, long delayStartTime, long requestTimeout, AdCacheCallback onListener) {
        if (errStrBuilder == null) {
            throw new RuntimeException("AbsAdHandler.absDownloadVideo() -> errStrBuilder==null");
        }
        if (adRequestParam == null
                || !AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
            if (onListener != null) {
                errStrBuilder.append("\n");
                errStrBuilder.append("AbsAdHandler.downloadRewardVideo() -> 请求参数异常||没有可用的策略");
                onListener.onFail(errStrBuilder.toString());
            }
            return;
        }
        getAdManagerAsync(
                adSelectStrategyBean.getSelectedStrategy().getPlatform(), new DownloadRewardVideoCallback(
                        this, errStrBuilder, adSelectStrategyBean, contextRef, adRequestParam, delayStartTime, requestTimeout, onListener));
    }

    public void downloadAppAdsByStrategy(Activity mActivity, AdRequestParam reqP, final AdSelectStrategyBean adSelectStrategyBean, final AdGetFailListener getAdsFailListener) {
        // A failed selection is reported on the main thread with code -20221000 and the fixed
        // message, matching the thread on which the async manager callback would have run.
        if (!AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
            final String msg = "AbsAdHandler.getDownloadAppAds -> 所有策略均无法成功！";
            StrategyLogger.logFailure(msg);
            MainThreadRunner.post(new MainThreadRunner.UiRunnable() {
                @Override
                public void runOnUiThread() {
                    if (getAdsFailListener != null) {
                        getAdsFailListener.onGetFail(-20221000, msg);
                    }
                }
            });
            return;
        }
        StrategyLogger.logStrategyWeights("AbsAdHandler.getDownloadAppAds -> 应用下载列表广告配置", adSelectStrategyBean);
        int platform = adSelectStrategyBean.getSelectedStrategy().getPlatform();
        // The platform is passed to DownloadAppAdsCallback along with the bean, so the callback
        // does not need to read it from the selection again.
        getAdManagerAsync(
                platform, new DownloadAppAdsCallback(
                        this, platform, mActivity, reqP, adSelectStrategyBean, getAdsFailListener));
    }

    @Override
    public void downloadAppAds(Activity mActivity, AdRequestParam reqP, AdConfigDataResponse.PositionsBean positionsBean, AdGetFailListener getAdsFailListener) {
        // The strategy is picked from the whole position; downloadAppAdsByStrategy handles a null
        // or empty selection.
        final AdSelectStrategyBean adSelectStrategyBean = AdStrategySelector.selectStrategyForPosition(positionsBean);
        downloadAppAdsByStrategy(mActivity, reqP, adSelectStrategyBean, getAdsFailListener);
    }

    @Override
    public void getIntegralWallAd(Activity mActivity, AdRequestParam adRequestParam, AdConfigDataResponse.PositionsBean positionsBean, final AdShowFailListener listener) {
        // A single selection with no retry: if it fails, or the manager cannot be initialized, the
        // listener is told once.
        AdSelectStrategyBean selectStrategyBean = AdStrategySelector.selectStrategyForPosition(positionsBean);
        if (!AdStrategySelector.hasSelectedStrategy(selectStrategyBean)) {
            String message = "AbsAdHandler.getIntegralWallAd() -> 没有可使用的策略";
            StrategyLogger.logFailure(message);
            if (listener != null) {
                listener.onFail(message);
            }
            return;
        }
        StrategyLogger.logStrategyWeights("AbsAdHandler.getIntegralWallAd() -> 积分墙广告配置", selectStrategyBean);
        final int platform = selectStrategyBean.getSelectedStrategy().getPlatform();
        getAdManagerAsync(
                platform, new AdManagerCallback() {
                    @Override
                    public void onManagerReady(AbsAdManager absAdManager) {
                        // Guards the ready callback against a null manager before delegating, and
                        // reports it with the platform number in the message.
                        if (absAdManager == null) {
                            String msg = "AbsAdHandler.getIntegralWallAd() -> platform = " + platform + ", absAdManager == null";
                            StrategyLogger.logFailure(msg);
                            if (listener != null) {
                                listener.onFail(msg);
                            }
                            return;
                        }
                        absAdManager.getIntegralWallAd(mActivity, adRequestParam, selectStrategyBean, listener);
                    }

                    @Override
                    public void onFail(String message) {
                        if (listener != null) {
                            listener.onFail(message);
                        }
                    }
                });
    }

    /**
     * Retries across strategies: a manager that fails to initialize leads to
     * AdStrategySelector.selectStrategy choosing again from the same bean, followed by a recursive
     * call. The loop ends when a manager becomes ready or when the selection no longer has a
     * strategy, which hits the guard below.
     */
    public void downloadAppAdsWithRetry(final Activity context, final AdRequestParam adRequestParam, final AdSelectStrategyBean adSelectStrategyBean, final StrategyCallback listener) {
        if (!AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
            String msg = "AbsAdHandler.getDownloadAppAds -> 所有策略均无法成功！";
            StrategyLogger.logFailure(msg);
            if (listener != null) {
                listener.onFail(msg);
            }
            return;
        }
        getAdManagerAsync(
                adSelectStrategyBean.getSelectedStrategy().getPlatform(), new AdManagerCallback() {
                    @Override
                    public void onManagerReady(AbsAdManager absAdManager) {
                        // Success only reports the chosen strategy; the ready manager is not
                        // passed on, so callers look it up again with getAdManager.
                        if (listener != null) {
                            listener.onSuccess(adSelectStrategyBean.getSelectedStrategy());
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        downloadAppAdsWithRetry(context, adRequestParam, AdStrategySelector.selectStrategy(adSelectStrategyBean), listener);
                    }
                });
    }

    @Override
    public void downloadAppAdsByPosition(Activity context, AdRequestParam adRequestParam, AdConfigDataResponse.PositionsBean positionsBean, StrategyCallback listener) {
        // Entry point for the retrying app-download flow: one weighted selection over the
        // position, and then downloadAppAdsWithRetry moves to other strategies whenever a manager
        // fails to initialize.
        final AdSelectStrategyBean adSelectStrategyBean = AdStrategySelector.selectStrategyForPosition(positionsBean);
        downloadAppAdsWithRetry(context, adRequestParam, adSelectStrategyBean, listener);
    }

    public String buildBiddingLog(AdParamWrapper adParamWrapper) {
        // Uses the splash bidding ad's price. buildStrategyLogString below uses the native one
        // instead; both go through the same format.
        return buildStrategyLog(adParamWrapper, getBiddingSplashAd(adParamWrapper));
    }

    public String buildStrategyLogString(AdParamWrapper adParamWrapper) {
        return buildStrategyLog(adParamWrapper, getBiddingNativeAd(adParamWrapper));
    }

    /**
     * Worked output: strategy 12, posid "p1", platform 3, bidding strategy 1 with minimum 50, and
     * no bidding ad give "(strategyId=12,PosId=p1,platform=3,minPrice=50,Price=-1)". Bidding
     * strategy 2 prints setPrice instead, and any other value prints neither. With no selected
     * strategy the result is "(  )", and with no wrapper or bean it is "".
     */
    public String buildStrategyLog(AdParamWrapper adParamWrapper, BiddingAd progressListener) {
        if (adParamWrapper == null || adParamWrapper.getAdSelectStrategyBean() == null) {
            return "";
        }
        AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean = adParamWrapper.getAdSelectStrategyBean().getSelectedStrategy();
        StringBuilder config = new StringBuilder();
        if (strategiesBean != null) {
            config.append("(");
            config.append("strategyId=").append(strategiesBean.getId());
            config.append(",PosId=").append(strategiesBean.getPosid());
            config.append(",platform=").append(strategiesBean.getPlatform());
            if (strategiesBean.getStrategyProperties() != null) {
                StrategyProperties properties = strategiesBean.getStrategyProperties();
                if (properties.getBiddingStrategy() == 2) {
                    config.append(",setPrice=" + properties.getManuallyBiddingPrice());
                } else if (properties.getBiddingStrategy() == 1) {
                    config.append(",minPrice=" + properties.getMinBidingPrice());
                }
            }
            config.append(",Price=").append(progressListener != null ? progressListener.getBiddingPrice() : -1);
            config.append(")");
        } else {
            config.append("(  )");
        }
        return config.toString();
    }

    public int incrementIfNot(boolean condition, int value) {
        // incrementIfNot(false, 3) gives 4 and incrementIfNot(true, 3) gives 3. incrementIf below
        // does the opposite.
        return !condition ? value + 1 : value;
    }

    public int incrementIf(boolean condition, int value) {
        return condition ? value + 1 : value;
    }

    @Override
    public void requestAdShowData(final Context context, AdConfigDataResponse.PositionsBean positionsBean,
                                  final AdRequestParam reqP, final AdSizeWrapper size, final AdParamListener listener) {
        // The start time is taken before anything else, so the strategy composition and the head
        // phase all count against the same deadline.
        final long startMills = System.currentTimeMillis();
        reqP.setRequestAdType(0);

        // Budget rule: 5000 ms unless the position rule has biddingMode 1 and
        // serialParallelFastMode 1, in which case biddingRequestTimeout is used. A rule timeout of
        // 3000 gives 3000, while 0 or a negative value falls back to 5000.
        long time = 5000L;
        if (positionsBean.getAdPositionRule() != null
                && positionsBean.getAdPositionRule().getBiddingMode() == 1
                && positionsBean.getAdPositionRule().getSerialParallelFastMode() == 1) {
            //串行比价
            time = positionsBean.getAdPositionRule().getBiddingRequestTimeout();
        }
        if (time <= 0) {
            time = 5000L;
        }
        final long finalTimeOut = time;
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        final AdComposeBiddingBean bean = AdStrategySelector.composeBiddingStrategies(positionsBean);
        if (bean != null) {
            //存在竞价策略
            if (positionsBean.getAdPositionRule() != null) {
                // Caps the bidding pool for this position id before any bidding work can add
                // entries.
                BiddingPoolManager.getInstance().setMaxSize(positionsBean.getId(), positionsBean.getAdPositionRule().getBiddingPoolMaxSize());
            }
            boolean isFinalTimeout = false;
            reqP.setBiddingMode(positionsBean.getAdPositionRule().getBiddingMode());
            List<AdConfigDataResponse.PositionsBean.StrategiesBean> mHeadSerialNotBiddingList = bean.getHeadSerialNotBiddingList();
            final List<AdConfigDataResponse.PositionsBean.StrategiesBean> tailSerialList = bean.getTailSerialBiddingList();
            final List<AdConfigDataResponse.PositionsBean.StrategiesBean> tailParallelList = bean.getTailParallelBiddingList();
            StrategyLogger.logBiddingStrategies(TAG + " requestAdShowData  timeout " + finalTimeOut,
                    positionsBean, mHeadSerialNotBiddingList, tailParallelList, tailSerialList);
            // If both bidding lists are empty, a head failure is final. If the head list is empty
            // too, the request fails with "biddingList is empty!" instead of starting a useless
            // bidding task.
            if (tailParallelList.isEmpty() && tailSerialList.isEmpty()) {
                isFinalTimeout = true;
            }

            if (!mHeadSerialNotBiddingList.isEmpty()) {
                //非比价序列+串行序列
                Log.d(TAG, " requestAdShowData 优先执行非比价序列");
                final boolean isFinalTimeout2 = isFinalTimeout;
                // Head non-bidding strategies run first as an ordinary serial request with no
                // configs, sharing the whole budget with the bidding phase that may follow.
                requestAdDataSerialWithoutConfigs(contextRef, positionsBean, mHeadSerialNotBiddingList, startMills, finalTimeOut,
                        reqP, size, new AdParamListener() {
                            @Override
                            public void onSuccess(AdParamWrapper adParamWrapper) {
                                if (listener != null) listener.onSuccess(adParamWrapper);
                            }

                            @Override
                            public void onFail(String message) {
                                if (isFinalTimeout2) {
                                    if (listener != null) {
                                        listener.onFail(message);
                                        return;
                                    }
                                }
                                // Worked example: budget 5000 ms and a head phase of 1200 ms leave
                                // 3800 ms for bidding, which gets a fresh start time. At 5000 ms
                                // or more the failure message gets ",final timeout !" and no
                                // bidding runs.
                                long takeTime = System.currentTimeMillis() - startMills;
                                if (takeTime >= finalTimeOut) {
                                    if (listener != null) {
                                        listener.onFail(message + ",final timeout !");
                                    }
                                    return;
                                }

                                // Bidding positions continue after the head list, for example
                                // position 3 after two head strategies, and the caller's own
                                // listener gets the final outcome.
                                requestAdDataByBidding(contextRef, positionsBean, System.currentTimeMillis(), finalTimeOut - takeTime,
                                        tailSerialList, tailParallelList, reqP, size,
                                        mHeadSerialNotBiddingList.size() + 1, listener);
                            }
                        });
            } else if (!isFinalTimeout) {
                //location = 1 竞价序列+并行序列
                requestAdDataByBidding(contextRef, positionsBean, startMills, finalTimeOut,
                        tailSerialList, tailParallelList, reqP, size, 1, listener);
            } else {
                if (listener != null) {
                    listener.onFail("biddingList is empty!");
                }
            }

        } else {
            //非竞价
            requestAdDataSerialWithoutConfigs(contextRef, positionsBean, positionsBean.getStrategies(),
                    startMills, finalTimeOut, reqP, size, listener);
        }
    }

    @Override
    public void requestAdDataSerialWithoutConfigs(WeakReference<Context> contextRef, AdConfigDataResponse.PositionsBean positionsBean, List<AdConfigDataResponse.PositionsBean.StrategiesBean> positionsBeans, long startTime, long requestTimeout, AdRequestParam adRequestParam, AdSizeWrapper size, AdParamListener listener) {
        // Same as requestAdDataSerial with an empty, mutable configs list, so the show-data chain
        // always has a list to add to.
        requestAdDataSerial(contextRef, positionsBean, positionsBeans, startTime, requestTimeout, adRequestParam, size, new ArrayList<String>(), listener
        );
    }

    public void requestAdDataByBidding(WeakReference<Context> contextRef, AdConfigDataResponse.PositionsBean positionsBean, long delayStartTime, long timeout, List<AdConfigDataResponse.PositionsBean.StrategiesBean> headStrategies, List<AdConfigDataResponse.PositionsBean.StrategiesBean> noneStrategies, AdRequestParam adRequestParam, AdSizeWrapper adSizeWrapper, int beginPosition, AdParamListener listener) {
        // Marks the shared request param as bidding before the task is submitted. Later
        // absAdRequestShowData and absRequestSplashAd calls made from the pool thread then use
        // blocking manager init.
        adRequestParam.setBiddingRequest(true);
        Log.d(TAG, "requestAdDataByBidding start " + beginPosition);
        List<ClickUtils> mAbsAdsBiddings = new ArrayList<>();
        // The list passed as headStrategies becomes group 0 and noneStrategies becomes group 1.
        // Callers pass the tail serial bidding list first and the tail parallel list second. An
        // empty or null list adds no group.
        if (headStrategies != null && !headStrategies.isEmpty()) {
            mAbsAdsBiddings.add(new ClickUtils(0, headStrategies));
        }
        if (noneStrategies != null && !noneStrategies.isEmpty()) {
            mAbsAdsBiddings.add(new ClickUtils(1, noneStrategies));
        }
        if (!mAbsAdsBiddings.isEmpty()) {
            // One task carries both groups, the remaining budget, the listener and the start
            // position, and it runs on a pool thread, so the listener is called from there rather
            // than from this thread.
            BufferTimeout bufferTimeout = new BufferTimeout(mAbsAdsBiddings, delayStartTime, timeout, listener, contextRef, positionsBean, adRequestParam, adSizeWrapper, beginPosition);
            biddingExecutor.submit(bufferTimeout);
        } else {
            if (listener != null) {
                listener.onFail("bidding strategies is empty!");
            }
        }
    }


    @Override
    public void requestSplashAdSerial(AdConfigDataResponse.PositionsBean positionsBean, List<AdConfigDataResponse.PositionsBean.StrategiesBean> strategiesBeans, AdRequestParam adRequestParam, long startTime, long requestTimeout, int hierarchy, int startPosition, boolean isBiddingRequest, List<String> configs, AdParamListener listener) {
        // An empty list or a missing splash wrapper fails at once, before any strategy is selected
        // or any manager is touched.
        if (strategiesBeans == null || strategiesBeans.isEmpty()) {
            if (listener != null) {
                listener.onFail("开屏广告请求策略为空");
            }
            return;
        }
        AdSplashAdWrapper adSplashAdWrapper = adRequestParam.getAdSplashAdWrapper();
        if (adSplashAdWrapper == null) {
            if (listener != null) {
                listener.onFail("AdSplashAdWrapper is null");
            }
            return;
        }
        AdSelectStrategyBean strategyBean = AdStrategySelector.createSelectStrategy(positionsBean, strategiesBeans);
        StrategyLogger.logStrategyWeights("AbsAdHandler.requestSplashAdSerial() -> 开屏广告配置，超时配置为" + requestTimeout + " ms", strategyBean);
        // Adapts AdRequestCallback to AdParamListener: the int failReason is dropped and only the
        // message goes to the caller.
        absRequestSplashAd(new StringBuilder(), startTime, requestTimeout, adRequestParam,
                strategyBean, adSplashAdWrapper, hierarchy, startPosition, isBiddingRequest, configs, new AdRequestCallback() {
                    @Override
                    public void onSuccess(AdParamWrapper adParamWrapper) {
                        if (listener != null) listener.onSuccess(adParamWrapper);
                    }

                    @Override
                    public void onFail(int failReason, String message) {
                        if (listener != null) listener.onFail(message);
                    }
                });
    }

    public final void absRequestSplashAd(StringBuilder errStrBuilder, long startTime, long requestTimeout,
                                         AdRequestParam adRequestParam, AdSelectStrategyBean strategyBean,
                                         AdSplashAdWrapper adSplashAdWrapper, int hierarchy,
                                         int mCurrentHierarchyPoint, boolean mIsBiddingRequest,
                                         List<String> mConfigs, AdRequestCallback callback) {
        // Throws only for a null builder. A missing wrapper or strategy fails with code 20233011
        // and adds the last hierarchy reached to the collected error text.
        if (errStrBuilder == null) {
            throw new RuntimeException("AbsAdHandler.absRequestSplashAd() -> errStrBuilder==null");
        }
        if (adSplashAdWrapper == null || !AdStrategySelector.hasSelectedStrategy(strategyBean)) {
            errStrBuilder.append("\n");
            errStrBuilder.append("AbsAdHandler.absRequestSplashAd() -> 没有可用的策略，最后的层级 hierarchy=" + hierarchy);
            Log.e(TAG, "");
            if (callback != null) {
                callback.onFail(20233011, errStrBuilder.toString());
            }
            return;
        }
        // The platform, position id and fetch start time are taken here, so InitAdManagerCallback
        // can time the fetch from before manager initialization.
        int platform = strategyBean.getSelectedStrategy().getPlatform();
        long mPositionId = strategyBean.getPositionsBean().getId();
        long fetchAdDataStartTime = System.currentTimeMillis();
        // Blocking is decided by the request param's bidding flag, not by the mIsBiddingRequest
        // argument, which is only passed on to the callback.
        getOrInitAdManager(adRequestParam.isBiddingRequest()
                        && !MainThreadRunner.isMainThread(),
                platform, new InitAdManagerCallback(this, mConfigs, adRequestParam, strategyBean,
                        errStrBuilder, mPositionId, platform, fetchAdDataStartTime, hierarchy,
                        startTime, requestTimeout, adSplashAdWrapper, mIsBiddingRequest,
                        mCurrentHierarchyPoint, callback)
        );
    }

    @Override
    public void updateAgreePrivacyStrategy(boolean privacyAgreed) {
        // Stored first so that managers created later by initAbsAdManager start with the latest
        // value; managers that already exist are updated in the loop.
        agreePrivacyStrategy = privacyAgreed;
        Log.i(TAG, "updateAgreePrivacyStrategy " + agreePrivacyStrategy);
        if (adManagers == null || adManagers.size() == 0) {
            Log.d(TAG, "管理器还没有初始化,保存隐私标记，交给后续初始化去完成隐私策略执行");
            return;
        }
        for (Map.Entry<Integer, AbsAdManager> adManagerEntry : adManagers.entrySet()) {
            if (adManagerEntry == null) {
                continue;
            }
            AbsAdManager absAdManager = adManagerEntry.getValue();
            if (absAdManager == null) {
                continue;
            }
            Log.d(TAG, " updateAgreePrivacyStrategy to " + absAdManager.getClass().getSimpleName());
            absAdManager.updateAgreePrivacyStrategy(agreePrivacyStrategy);
        }
    }

    /**
     * The result always lies in (0, 5000] ms. Bidding mode with a rule uses the rule's bidding
     * timeout, otherwise the wrapper's load timeout is used. For example 8000 becomes 5000, 3000
     * stays 3000, and 0 becomes 5000.
     */
    public final long getSplashTimeout(AdSplashAdWrapper adSplashAdWrapper, AdConfigDataResponse.PositionsBean positionsBean, boolean isBiddingMode) {
        long outTime;
        if (isBiddingMode && positionsBean.getAdPositionRule() != null) {
            outTime = positionsBean.getAdPositionRule().getBiddingRequestTimeout();
        } else {
            outTime = adSplashAdWrapper.getLoadAdTimeout();
        }
        if (outTime <= 0 || outTime > 5000L) {
            outTime = 5000L;
        }
        return outTime;
    }

    @Override
    public String getAppId(int platform) {
        // Lookup order: the ready manager's app id, then the one stored by AdPlatformHandler, then
        // the class bean's. A missing value anywhere ends as "", never null.
        String appId;
        AbsAdManager absAdManager = adManagers.get(platform);
        if (absAdManager != null) {
            appId = absAdManager.getAppId();
        } else {
            appId = AdPlatformHandler.getAppId(platform);
            AdManagerClassBean adManagerClassBean = getClassBeanByPlatform(platform);
            if (TextUtils.isEmpty(appId)) {
                if (adManagerClassBean != null) {
                    appId = adManagerClassBean.getAppId();
                }
            }
        }
        return TextUtils.isEmpty(appId) ? "" : appId;
    }

    @Override
    public void removeBannerAd(AdLayout adLayout) {
        // The layout is emptied even when no manager exists; each ready manager then frees its own
        // banner resources.
        if (adLayout != null) {
            adLayout.removeAllViews();
        }
        if (adManagers == null) {
            return;
        }
        for (Map.Entry<Integer, AbsAdManager> adManagerEntry : adManagers.entrySet()) {
            if (adManagerEntry == null) {
                continue;
            }
            AbsAdManager absAdManager = adManagerEntry.getValue();
            if (absAdManager == null) {
                continue;
            }
            absAdManager.releaseBannerAd();
        }
    }

    @Override
    public void removeNativeAd() {
        if (adManagers == null) {
            return;
        }
        // Every ready manager frees its native ads, and then the shared bidding pool is emptied
        // too, so no cached bid outlives the native ads it belonged to.
        for (Map.Entry<Integer, AbsAdManager> adManagerEntry : adManagers.entrySet()) {
            if (adManagerEntry == null) {
                continue;
            }
            AbsAdManager absAdManager = adManagerEntry.getValue();
            if (absAdManager == null) {
                continue;
            }
            absAdManager.releaseNativeAd();
        }
        BiddingPoolManager.getInstance().clear();
    }

    @Override
    public void removeInstallApkAd(long[] positionIds) {
        // Passes the same position ids to every ready manager; each one decides which of its ads
        // match.
        for (Map.Entry<Integer, AbsAdManager> adManagerEntry : adManagers.entrySet()) {
            if (adManagerEntry == null) {
                continue;
            }
            AbsAdManager absAdManager = adManagerEntry.getValue();
            if (absAdManager == null) {
                continue;
            }
            absAdManager.releaseInstallApkAd(positionIds);
        }
    }

    @Override
    public void removeIntegralWallAd() {
        // Broadcasts like the other remove methods: platforms that are not ready are skipped and
        // none are initialized.
        if (adManagers == null) {
            return;
        }
        for (Map.Entry<Integer, AbsAdManager> adManagerEntry : adManagers.entrySet()) {
            if (adManagerEntry == null) {
                continue;
            }
            AbsAdManager absAdManager = adManagerEntry.getValue();
            if (absAdManager == null) {
                continue;
            }
            absAdManager.releaseIntegralWallAd();
        }
    }

    @Override
    public void removeVideoFile(long positionId) {
        // Passes the position id to every ready manager, so a platform that cached nothing for it
        // just has nothing to delete.
        if (adManagers == null) {
            return;
        }
        for (Map.Entry<Integer, AbsAdManager> adManagerEntry : adManagers.entrySet()) {
            if (adManagerEntry == null) {
                continue;
            }
            AbsAdManager absAdManager = adManagerEntry.getValue();
            if (absAdManager == null) {
                continue;
            }
            absAdManager.releaseVideoFile(positionId);
        }
    }

    @Override
    public void removeSplashAd(long positionId) {
        // Releases the splash ad for this position on every ready manager. Pending splash timeout
        // messages and cached listeners are not touched here; removeSplashCallback handles those.
        for (Map.Entry<Integer, AbsAdManager> adManagerEntry : adManagers.entrySet()) {
            if (adManagerEntry == null) {
                continue;
            }
            AbsAdManager absAdManager = adManagerEntry.getValue();
            if (absAdManager == null) {
                continue;
            }
            absAdManager.releaseSplashAd(positionId);
        }
    }

    @Override
    public void removeInterstitialAd() {
        // Broadcast release to ready managers only; platforms still initializing keep whatever
        // they load afterwards.
        if (adManagers == null) {
            return;
        }
        for (Map.Entry<Integer, AbsAdManager> adManagerEntry : adManagers.entrySet()) {
            if (adManagerEntry == null) {
                continue;
            }
            AbsAdManager absAdManager = adManagerEntry.getValue();
            if (absAdManager == null) {
                continue;
            }
            absAdManager.releaseInterstitialAd();
        }
    }

    @Override
    public void init(Context context, AdInitParam adInitParam) {
        // The database is prepared even when context is null, since this comes before the null
        // check; the rest of init needs a context.
        AdDBHandler.getInstance().prepare();
        if (context == null) {
            return;
        }
        // Saved both here and in AdPlatformHandler, so later managers get it even after this
        // object is gone.
        initParam = adInitParam;
        AdPlatformHandler.saveInitParam(initParam);
        // Eager start: each non-lazy bean whose platform has no manager yet begins asynchronous
        // init. Lazy ones wait for their first request. The null listener means nobody is called
        // back directly, though queued waiters still are.
        for (AdManagerClassBean classBean : managerClassBeans) {
            Log.d(TAG, "initAllManager classBean " + classBean);
            if (classBean != null
                    && !classBean.isNeedLazy()
                    && adManagers.get(classBean.getPlatForm()) == null) {
                getAdManagerAsync(
                        classBean.getPlatForm(), null);
            }
        }
    }

    @Override
    public void setManagerClassBeans(List<AdManagerClassBean> adManagerClassBeans) {
        // A null argument keeps the current beans; an empty list removes them all, after which no
        // new platform can be initialized.
        if (adManagerClassBeans != null) {
            managerClassBeans.clear();
            managerClassBeans.addAll(adManagerClassBeans);
        }
    }

    @Override
    public void setPersonalizedRecommend(boolean isPersonalized) {
        // Stored for managers created later and pushed to the ones that exist now, the same
        // pattern as updateAgreePrivacyStrategy.
        personalizedRecommend = isPersonalized;
        Log.i(TAG, "setPersonalizedRecommend " + personalizedRecommend);
        if (adManagers == null || adManagers.size() == 0) {
            Log.d(TAG, "管理器还没有初始化,保存个性化推荐设置，交给后续初始化去完成执行");
            return;
        }
        for (Map.Entry<Integer, AbsAdManager> adManagerEntry : adManagers.entrySet()) {
            if (adManagerEntry == null) {
                continue;
            }
            AbsAdManager absAdManager = adManagerEntry.getValue();
            if (absAdManager == null) {
                continue;
            }
            Log.d(TAG, " setPersonalizedRecommend to " + absAdManager.getClass().getSimpleName());
            absAdManager.setPersonalizedRecommend(personalizedRecommend);
        }
    }

    /**
     * Gets a platform's manager, initializing it if needed. A ready manager is flagged as coming
     * from cache and returned at once. Otherwise the class bean, app id (handler store first, then
     * bean), manager class and its AbsAdManager type are checked in turn, and each missing piece
     * fails with its own message. Only the first caller starts init, and later callers wait in the
     * queue.
     */
    public void getInitAbsAdManager(final boolean isAsync, final int platform, final AdManagerCallback absInitListener) {
        AbsAdManager absAdManager = adManagers.get(platform);
        Log.d(TAG, "getInitAbsAdManager platform " + platform + ",listener " + absInitListener);

        if (absAdManager != null) {
            absAdManager.setFromCache(true);
            callBackAbsManager(absInitListener, absAdManager, isAsync, true, "");
            return;
        }
        AdManagerClassBean classBeanByType = getClassBeanByPlatform(platform);
        if (classBeanByType == null) {
            callBackAbsManager(absInitListener, null, isAsync, false,
                    "classBeanByType is null");
            return;
        }

        String appId = AdPlatformHandler.getAppId(platform);
        if (TextUtils.isEmpty(appId)) {
            appId = classBeanByType.getAppId();
        }
        final String finalAppId = appId;
        final Class managerClass = classBeanByType.getManagerClass();
        if (managerClass == null) {
            callBackAbsManager(absInitListener, null, isAsync, false,
                    "managerClass is null!");
            return;
        }
        if (TextUtils.isEmpty(finalAppId)) {
            callBackAbsManager(absInitListener, null, isAsync, false,
                    "appId is null!");
            return;
        }
        if (!AbsAdManager.class.isAssignableFrom(managerClass)) {
            callBackAbsManager(absInitListener, null, isAsync, false
                    , "it is not isAssignableFrom!");
            return;
        }
        Log.d(TAG, "thread " + Thread.currentThread() + " 尝试获取锁," + classBeanByType);
        // The class bean object is the per-platform lock, shared with registerInitListener,
        // callbackRegisterAbsAdManagerListener and the failure paths of initAbsAdManager.
        synchronized (classBeanByType) {
            Log.d(TAG, "thread " + Thread.currentThread() + " 获取锁成功," + classBeanByType);
            // Another caller is already initializing this platform, so this listener is queued and
            // served by that init's outcome.
            if (classBeanByType.isInitDoing()) {
                //如果已经正在初始化中，记录回调
                registerInitListener(platform, classBeanByType, isAsync, absInitListener);
                Log.d(TAG, "thread " + Thread.currentThread() + " 释放锁," + classBeanByType);
                return;
            }
            // Setting the flag inside the lock is what lets only one caller per platform schedule
            // initAbsAdManager. The flag is cleared again on success, failure or exception.
            classBeanByType.setInitDoing(true);
            // The bean decides where init runs: posted to the main thread, or queued on the task
            // scheduler. Either way this method returns before init finishes.
            if (classBeanByType.isInitMainThread()) {
                MainThreadRunner.post(new MainThreadRunner.UiRunnable() {
                    @Override
                    public void runOnUiThread() {
                        initAbsAdManager(platform, finalAppId, managerClass, classBeanByType,
                                isAsync, absInitListener
                        );
                    }
                });
            } else {
                TaskScheduler.getInstance().addTask(new ReaderShortTask() {
                    @Override
                    public void run() {
                        initAbsAdManager(platform, finalAppId, managerClass, classBeanByType,
                                isAsync, absInitListener
                        );
                    }
                });
            }
        }
        Log.d(TAG, "thread " + Thread.currentThread() + " 释放锁," + classBeanByType);
    }

    /**
     * 等待返回初始化
     */
    public final void getInitAbsAdManagerBlocking(final int platform, final AdManagerCallback listener) {
        // The main-thread check throws only when AdManager reports debug; otherwise a main-thread
        // call continues and may wait up to 3500 ms.
        if (MainThreadRunner.isMainThread() && AdManager.getInstance().isDebug()) {
            throw new RuntimeException("it is block call, so do not call from main thread! ");
        }
        AbsAdManager absAdManager = getAdManager(platform);
        if (absAdManager != null) {
            if (listener != null) {
                listener.onManagerReady(getAdManager(platform));
            }
        } else {
            // Starts as true, so an interrupted wait is also treated as a timeout.
            boolean timeout = true;
            final CountDownLatch latch = new CountDownLatch(1);
            // Used only as a holder between threads: ad type 0 means ready, -1 means failed, and
            // the ad key carries the failure text.
            final AdSlotInfo slotInfo = new AdSlotInfo();
            // false asks for a direct callback instead of a main-thread post, so the latch can be
            // released without waiting on the main looper.
            getInitAbsAdManager(false, platform, new AdManagerCallback() {
                @Override
                public void onManagerReady(AbsAdManager absAdManager) {
                    slotInfo.setAdType(0);
                    slotInfo.setAdManager(absAdManager);
                    latch.countDown();
                }

                @Override
                public void onFail(String msg) {
                    slotInfo.setAdType(-1);
                    slotInfo.setAdKey(msg);
                    latch.countDown();
                }
            });
            try {
                // Worked case: init that answers after 3500 ms gives timeout true and a failure
                // with " getInitAbsAdManager timeout ". The late callback still writes into
                // slotInfo and counts down, but this call has already returned.
                timeout = !latch.await(3500L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (timeout) {
                slotInfo.setAdType(-1);
                slotInfo.setAdKey(" getInitAbsAdManager timeout ");
            }

            // The outcome is delivered on the waiting thread itself, after the latch.
            if (slotInfo.getAdType() == 0) {
                listener.onManagerReady(slotInfo.getAdManager());
            } else {
                listener.onFail(slotInfo.getAdKey());
            }
        }
    }

    public final void initAbsAdManager(final int platform, final String appId, final Class managerClass,
                                       final AdManagerClassBean classBean, final boolean isAsync,
                                       final AdManagerCallback absInitListener) {
        // Checked again because another path may have stored a manager after this task was
        // scheduled; in that case the existing one is reported as success.
        AbsAdManager absAdManager = adManagers.get(platform);
        try {
            if (absAdManager == null) {
                // Needs a public no-argument constructor. A missing or throwing one ends in the
                // catch block, which reports the exception text.
                absAdManager = (AbsAdManager) managerClass.getConstructor().newInstance();
                Log.d(TAG, absAdManager.getClass().getSimpleName() + " updateInitParam");
                // Init param, privacy flag and personalization are all applied before init, so the
                // platform starts with the current settings.
                absAdManager.updateInitParam(
                        initParam == null ? AdPlatformHandler.getInitParam() : initParam
                );
                absAdManager.updateAgreePrivacyStrategy(agreePrivacyStrategy);
                absAdManager.setPersonalizedRecommend(personalizedRecommend);
                Log.d(TAG, absAdManager.getClass().getSimpleName() + " updateAgreePrivacyStrategy=" + agreePrivacyStrategy + ",setPersonalizedRecommend=" + personalizedRecommend);
                Log.d(TAG, absAdManager.getClass().getSimpleName() + " init ");
                final AbsAdManager finalAbsAdManager = absAdManager;
                absAdManager.init(BaseApplication.Companion.getInstance(), platform, appId, new AbsAdManager.InitCallback() {
                    @Override
                    public void success() {
                        // Stored before any callback and before the in-progress flag is cleared,
                        // so every caller arriving afterwards finds the manager in the map, not an
                        // empty slot.
                        adManagers.put(platform, finalAbsAdManager);
                        callBackAbsManager(absInitListener, finalAbsAdManager, isAsync, true, "");
                        callbackRegisterAbsAdManagerListener(platform, finalAbsAdManager, classBean,
                                true, "", "success", isAsync);
                        classBean.setInitDoing(false);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.d(TAG, "fail code " + code + ",errMsg=" + msg);
                        // On failure the new manager is never stored, so the next request for this
                        // platform tries init from scratch.
                        callBackAbsManager(absInitListener, finalAbsAdManager, isAsync, false, msg);
                        synchronized (classBean) {
                            callbackRegisterAbsAdManagerListener(platform, finalAbsAdManager, classBean, false, msg, "fail", isAsync);
                            classBean.setInitDoing(false);
                        }
                    }
                });
            } else {
                // The manager existed already, so the direct listener and every queued waiter get
                // success without another init.
                Log.i(TAG, "ad platform " + platform + " initAbsManager ,but ad manager is not null,callback success !");
                callBackAbsManager(absInitListener, absAdManager, isAsync, true, "");
                callbackRegisterAbsAdManagerListener(platform, absAdManager, classBean,
                        true, "", "check AdManagerArray not null", isAsync);
                classBean.setInitDoing(false);
            }
        } catch (Exception e) {
            // Reflection or init exceptions are turned into a failure for the direct listener and
            // the queued ones, and the flag is reset so init can be tried again.
            StrategyLogger.logFailure("AbsAdHandler.getAbsAdManager() -> Exception:" + e.getLocalizedMessage());
            callBackAbsManager(absInitListener, absAdManager, isAsync, false, "" + e);
            synchronized (classBean) {
                callbackRegisterAbsAdManagerListener(platform, absAdManager, classBean, false, "" + e,
                        "exception", isAsync);
                classBean.setInitDoing(false);
            }
        }
    }

    public void getAdManagerAsync(int platform, AdManagerCallback listener) {
        // Always the non-blocking variant with isAsync true, so results arrive by a main-thread
        // post even when the manager is already ready.
        getInitAbsAdManager(true, platform, listener);
    }

    /**
     * 阻塞方式时在当前线程等待初始化，否则异步回调
     */
    public final void getOrInitAdManager(boolean blocking, int platform, AdManagerCallback listener) {
        // true waits on the current thread for up to 3500 ms; false returns at once and answers
        // later on the main thread.
        if (blocking) {
            getInitAbsAdManagerBlocking(platform, listener);
        } else {
            getInitAbsAdManager(true, platform, listener);
        }
    }

    @Override
    public void showSplashAd(AdConfigDataResponse.PositionsBean positionsBean, AdRequestParam adRequestParam, AdInteractionListener listener) {
        // getStrategies() is assumed non-null here; only emptiness is tested.
        if (positionsBean == null || positionsBean.getStrategies().isEmpty() ||
                adRequestParam == null || adRequestParam.getAdSplashAdWrapper() == null) {
            if (listener != null) listener.onFail("param  error");
            return;
        }
        AdSplashAdWrapper adSplashAdWrapper = adRequestParam.getAdSplashAdWrapper();
        // This selection feeds the weight log and SplashAdShowHandler, while
        // requestComposeSplashAd composes its own strategy lists from the position.
        final AdSelectStrategyBean strategyBean = AdStrategySelector.selectStrategyForPosition(positionsBean);
        // 计算超时
        splashTimeout = getSplashTimeout(adSplashAdWrapper, positionsBean,
                AdStrategySelector.isBiddingMode(positionsBean));
        StrategyLogger.logStrategyWeights("AbsAdHandler.showSplashAd() -> 开屏广告配置，超时配置为" + splashTimeout + " ms", strategyBean);
        //开始时间
        final long requestStartTime = System.currentTimeMillis();
        // 缓存开屏分层回调，以备超时使用
        final int requestKey = cacheSplashCallback(listener);
        // 需要在超时后通知回调
        String timeoutMsg = "AbsAdHandler.showSplashAd() -> 请求开屏广告超时";
        // The timeout is armed before any request starts, so it counts the whole splash chain,
        // including manager init. Its key is the listener's hash, which SplashAdShowHandler also
        // receives as requestKey.
        sendTimeoutMessage(requestKey, timeoutMsg, splashTimeout);
        adRequestParam.setRequestStartTime(requestStartTime);
        adRequestParam.setRequestTimeout(splashTimeout);
        // Trackers left from an earlier splash request are dropped before this request can add its
        // own, so a timeout only fails this request's trackers.
        timeoutCallbacks.clear();
        adRequestParam.setRequestAdType(2);
        requestComposeSplashAd(positionsBean, adRequestParam, requestStartTime, splashTimeout,
                new SplashAdShowHandler(this, listener, adSplashAdWrapper, strategyBean, adRequestParam, requestKey)
        );

    }

    public final void removeSplashCallback(int requestKey) {
        Log.d("TAG_AdManager", "删除监听了，key = " + requestKey);
        // Both the cached listener and the pending message go. After this the timeout can never
        // fire for this key, and a message that is already queued finds no listener.
        splashCallbacks.remove(requestKey);
        if (mainHandler == null) {
            return;
        }
        mainHandler.removeMessages(requestKey);
    }

    public final void requestComposeSplashAd(final AdConfigDataResponse.PositionsBean positionsBean,
                                             final AdRequestParam adRequestParam,
                                             final long startTime, final long requestTimeout, final AdParamListener listener) {
        AdComposeBiddingBean bean = AdStrategySelector.composeBiddingStrategies(positionsBean);
        // Requires a splash wrapper, since its context becomes the weak context for the bidding
        // phase; showSplashAd checks this first.
        final WeakReference<Context> contextRef = new WeakReference<>(adRequestParam.getAdSplashAdWrapper().getContext());
        if (bean != null) {
            //存在竞价策略
            adRequestParam.setBiddingMode(positionsBean.getAdPositionRule().getBiddingMode());
            final List<AdConfigDataResponse.PositionsBean.StrategiesBean> mHeadSerialNotBiddingList = bean.getHeadSerialNotBiddingList();
            final List<AdConfigDataResponse.PositionsBean.StrategiesBean> tailSerialBiddingList = bean.getTailSerialBiddingList();
            final List<AdConfigDataResponse.PositionsBean.StrategiesBean> tailParallelBiddingList = bean.getTailParallelBiddingList();
            StrategyLogger.logBiddingStrategies(TAG + " requestComposeSplashAd  ",
                    positionsBean, mHeadSerialNotBiddingList, tailParallelBiddingList, tailSerialBiddingList);
            boolean isFinalTimeout = false;
            if (tailParallelBiddingList.isEmpty() && tailSerialBiddingList.isEmpty()) {
                isFinalTimeout = true;
            }
            if (!mHeadSerialNotBiddingList.isEmpty()) {
                //非比价序列+串行序列
                Log.d(TAG, " requestComposeSplashAd 优先执行非比价序列");
                final boolean isFinalTimeout2 = isFinalTimeout;
                // Head strategies run as serial splash requests at hierarchy 1, position 0, not as
                // bidding, with an empty configs list, and use the full remaining budget.
                requestSplashAdSerial(positionsBean, mHeadSerialNotBiddingList, adRequestParam, startTime,
                        requestTimeout, 1, 0, false, new ArrayList<String>(),
                        new AdParamListener() {
                            @Override
                            public void onSuccess(AdParamWrapper adParamWrapper) {
                                if (listener != null) listener.onSuccess(adParamWrapper);
                            }

                            @Override
                            public void onFail(String message) {
                                if (isFinalTimeout2) {
                                    if (listener != null) {
                                        listener.onFail(message);
                                        return;
                                    }
                                }
                                // Example: a 5000 ms budget and a head phase that took 3000 ms
                                // give bidding 2000 ms, starting after the head list, with no size
                                // wrapper.
                                long takeTime = System.currentTimeMillis() - startTime;
                                if (takeTime >= requestTimeout) {
                                    if (listener != null) {
                                        listener.onFail(message + ",final timeout !");
                                    }
                                    return;
                                }
                                requestAdDataByBidding(contextRef, positionsBean, System.currentTimeMillis(),
                                        requestTimeout - takeTime, tailSerialBiddingList, tailParallelBiddingList,
                                        adRequestParam, null, mHeadSerialNotBiddingList.size() + 1, listener);
                            }
                        });
            } else if (!isFinalTimeout) {
                //location = 1 竞价序列+并行序列
                requestAdDataByBidding(contextRef, positionsBean, startTime, requestTimeout,
                        tailSerialBiddingList, tailParallelBiddingList, adRequestParam, null, 1, listener);
            } else {
                // The bidding lists are empty and there was no head list, so no work is submitted.
                if (listener != null) {
                    listener.onFail("biddingList is empty!");
                }
            }
        } else {
            //非竞价
            requestSplashAdSerial(positionsBean, positionsBean.getStrategies(), adRequestParam
                    , startTime, requestTimeout, 1, 0, false,
                    new ArrayList<String>(), listener);
        }
    }

    public final int cacheSplashCallback(FailListener listener) {
        // A null listener gives key -1 and caches nothing. A listener whose hash equals a cached
        // key replaces that entry, so one key maps to one listener.
        int requestKey = -1;
        if (listener != null) {
            requestKey = listener.hashCode();
            Log.d("TAG_AdManager", "缓存开屏广告的回调： key = " + requestKey);
            splashCallbacks.put(requestKey, listener);
        }
        return requestKey;
    }

    public final void sendTimeoutMessage(int what, String message, long timeout) {
        if (mainHandler == null) {
            return;
        }
        // Removing first re-arms rather than stacks: sending twice for the same key leaves one
        // pending message, timed from the second call.
        mainHandler.removeMessages(what);
        Message msg = mainHandler.obtainMessage();
        msg.what = what;
        msg.obj = message;
        // A timeout of 0 or less sends at once, so the failure arrives on the next main-loop turn;
        // for example 5000 fires 5000 ms later.
        if (timeout <= 0L) {
            mainHandler.sendMessage(msg);
        } else {
            mainHandler.sendMessageDelayed(msg, timeout);
        }
    }

    @Override
    public void reportAdShowData(final AdShowReportWrapper adShowReportWrapper) {
        // Without a selected strategy nothing is reported or logged. The wrapper itself must not
        // be null.
        if (AdStrategySelector.hasSelectedStrategy(adShowReportWrapper.getAdSelectStrategyBean())) {
            StrategyLogger.logSelectionResult("展示View广告 -> success", adShowReportWrapper.getAdSelectStrategyBean());
            getAdManagerAsync(
                    adShowReportWrapper.getAdSelectStrategyBean().getSelectedStrategy().getPlatform(), new AdManagerCallback() {
                        @Override
                        public void onManagerReady(AbsAdManager absAdManager) {
                            if (absAdManager != null) {
                                absAdManager.reportAdShowData(adShowReportWrapper);
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            // A failed manager init only gets logged; the show report is dropped
                            // and not retried.
                            Log.d(TAG, "reportAdShowData fail" + message);
                        }
                    });
        }
    }

    /**
     * 等待初始化完毕的回调 不会抛出异常
     */
    public final void registerInitListener(final int platform, AdManagerClassBean classBean,
                                           final boolean isAsync, final AdManagerCallback listener) {
        // A null bean or listener gives no callback at all, not even a failure.
        if (classBean == null || listener == null) {
            return;
        }
        Log.d(TAG, "thread " + Thread.currentThread() + " 尝试获取锁," + classBean);
        synchronized (classBean) {
            Log.d(TAG, "thread " + Thread.currentThread() + " 获取锁成功，" + classBean);
            // Checked under the same lock that the drain takes. If init has already stored the
            // manager, the listener is answered now; otherwise it could be queued after the last
            // drain and never be called.
            AbsAdManager absAdManager = adManagers.get(platform);
            if (absAdManager != null) {
                callBackAbsManager(listener, absAdManager, isAsync, true, "");
                Log.e(TAG, "ad platform " + platform + " it is InitDoing,but ad manager is not null,callback success !");
                return;
            }
            Log.e(TAG, "ad platform " + platform + " it is InitDoing ! register listener callback " + listener);
            List<AdManagerCallback> listeners = initListeners.get(platform);
            // A new list is only created for a platform's first waiter, so it has to be put back
            // into the map.
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            listeners.add(listener);
            initListeners.put(platform, listeners);
        }
        Log.d(TAG, "thread " + Thread.currentThread() + " 释放锁成功，" + classBean);
    }

    /**
     * 等待初始化完毕的回调
     */
    public final void callbackRegisterAbsAdManagerListener(int platform, AbsAdManager absAdmanager
            , AdManagerClassBean classBean, boolean success, String msg, String from, boolean isAsync) {
        // Queued listeners get the outcome with the isAsync of the call that started init, because
        // the queue only keeps the listener itself. from is used only as a log tag.
        if (classBean == null) {
            return;
        }
        synchronized (classBean) {
            List<AdManagerCallback> listeners = initListeners.get(platform);
            Log.d(TAG, "tag=" + from + ",platform=" + platform + ",callbackRegisterAbsAdManagerListener getAbsAdManagerListenerList " + listeners);
            if (listeners == null) {
                return;
            }
            Log.d(TAG, "tag=" + from + ",platform=" + platform + ",getAbsAdManagerListenerList " + listeners.size());
            for (AdManagerCallback listener : listeners) {
                callBackAbsManager(listener, absAdmanager, isAsync, success, msg);
            }
            // Cleared under the lock, so a listener is served once and a later init of the same
            // platform starts with an empty queue.
            listeners.clear();
        }
    }

    public final void callBackAbsManager(final AdManagerCallback listener, final AbsAdManager absAdManager, boolean isAsync, final boolean success, final String msg) {
        // A null listener is accepted and ignored, which is what lets init start managers with no
        // direct callback.
        if (listener == null) {
            return;
        }
        if (!success) {
            Log.e(TAG, "callBackAbsManager fail, isMainThread " + MainThreadRunner.isMainThread() + ",errorMsg=> " + msg);
        } else {
            Log.d(TAG, "callBackAbsManager success, isMainThread " + MainThreadRunner.isMainThread() + ",callback " + listener);
        }
        // Asynchronous delivery always posts to the main thread, even when already on it;
        // synchronous delivery calls back on whatever thread finished init.
        if (isAsync) {
            MainThreadRunner.post(new MainThreadRunner.UiRunnable() {
                @Override
                public void runOnUiThread() {
                    if (success) {
                        listener.onManagerReady(absAdManager);
                    } else {
                        listener.onFail(msg);
                    }
                }
            });
        } else {
            if (success) {
                listener.onManagerReady(absAdManager);
            } else {
                listener.onFail(msg);
            }
        }
    }

    @Override
    public void addAdViewToContainer(final AdLayout adLayout, final AdParamWrapper adParamWrapper, final AdInteractionListener mAdInteractionListener, final boolean isClick) {
        // The wrapper must not be null, since its strategy bean is read before any check.
        final AdSelectStrategyBean selectStrategyBean = adParamWrapper.getAdSelectStrategyBean();
        if (!AdStrategySelector.hasSelectedStrategy(selectStrategyBean)) {
            String msg = "AbsAdHandler.addAdViewToContainer() -> 没有可用的策略";
            StrategyLogger.logFailure(msg);
            if (mAdInteractionListener != null) {
                mAdInteractionListener.onFail(msg);
            }
            return;
        }
        getAdManagerAsync(
                selectStrategyBean.getSelectedStrategy().getPlatform(), new AdManagerCallback() {
                    @Override
                    public void onManagerReady(AbsAdManager absAdManager) {
                        // Exceptions thrown while building or binding the view synchronously are
                        // caught here and turned into onFail with the exception text.
                        try {
                            addAdViewToContainerSync(selectStrategyBean, absAdManager, adLayout, adParamWrapper, mAdInteractionListener, isClick);
                        } catch (Exception e) {
                            String msg = "AbsAdHandler.addAdViewToContainer() -> 出现异常," + e;
                            Log.printErrStackTrace(e, "AdManager AbsAdHandler.addAdViewToContainer", null);
                            if (mAdInteractionListener != null) {
                                mAdInteractionListener.onFail(msg);
                            }
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        StrategyLogger.logFailure(message);
                        if (mAdInteractionListener != null) {
                            mAdInteractionListener.onFail(message);
                        }
                    }
                });
    }

    public void addAdViewToContainerSync(final AdSelectStrategyBean selectStrategyBean, final AbsAdManager absAdManager, final AdLayout adLayout, final AdParamWrapper adParamWrapper, final AdInteractionListener adInteractionListener, boolean isClick) {
        // The async callback may deliver a manager that could not be built; this guard turns that
        // into a listener failure.
        if (absAdManager == null) {
            String msg = "AbsAdHandler.addAdViewToContainer() -> absAdManager == null";
            StrategyLogger.logFailure(msg);
            if (adInteractionListener != null) {
                adInteractionListener.onFail(msg);
            }
            return;
        }
        // isClick only changes the log wording here and is passed on to the manager's view
        // request.
        String log = isClick ? "缓存" : "展示";
        StrategyLogger.logSelectionResult("AbsAdHandler.addAdViewToContainer() -> " + log + "商业广告 —> start", selectStrategyBean);

        // The manager builds the ad view and answers through the first listener. The second
        // listener forwards interaction events to the caller and also updates click limits or
        // reports skips.
        absAdManager.getClickAdViewShow(adLayout.getContext(), adParamWrapper, new AdViewListener() {
                    @Override
                    public void bindView(View adView, StyledAdItem styledAdItem, AdExtraInfo adExtraInfo) {
                        if (adView == null) {
                            String msg = "AbsAdHandler.addAdViewToContainer() -> " + log + "广告失败：view == null";
                            StrategyLogger.logFailure(msg);
                            if (adInteractionListener != null) {
                                adInteractionListener.onFail(msg);
                            }
                            return;
                        }
                        // The close-logo hookup needs a ViewGroup to search; a plain view is shown
                        // without it.
                        if (adView instanceof ViewGroup) {
                            bindAdLogoClick(adLayout, adParamWrapper, (ViewGroup) adView, adInteractionListener);
                        }

                        StrategyLogger.logSelectionResult("AbsAdHandler.addAdViewToContainer() -> " + log + "商业广告 —> success", selectStrategyBean);
                        try {
                            // A view that still has a parent cannot be added to another layout, so
                            // its old parent is emptied first; a failure there is only printed.
                            ViewGroup viewGroup = (ViewGroup) adView.getParent();
                            if (viewGroup != null) {
                                viewGroup.removeAllViews();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Emptied before adding, so the layout holds exactly one ad view.
                        adLayout.removeAllViews();
                        //add view
                        adLayout.addView(adView);
                        adLayout.setVisibility(View.VISIBLE);
                        try {
                            // A missing container id or a null styled item throws here. That is
                            // caught, and the ad is still shown without container or style info.
                            AdConstraintLayout iAdContainerLayout = adView.findViewById(R.id.ad_container_layout);
                            adLayout.setmIAdContainerLayout(iAdContainerLayout);
                            adLayout.setStyleId(styledAdItem.getStyleId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only for the channel ChannelChecker tests here, and only when the
                        // container's style type is 1: the layout wraps its content and is
                        // centered horizontally.
                        if (ChannelChecker.isOppo()) {
                            if (adLayout.getAdContainer() != null && adLayout.getAdContainer().getAdStyleType() == 1) {
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                                adLayout.setLayoutParams(layoutParams);
                            }
                        }

                        // The price is applied last, just before onShow, so the layout carries the
                        // bid when the caller sees the show event.
                        applyBiddingPrice(adLayout, adExtraInfo);
                        if (adInteractionListener != null) {
                            adInteractionListener.onShow();
                        }

                    }

                    private void applyBiddingPrice(AdLayout adLayout, AdExtraInfo adExtraInfo) {
                        // Either argument being null skips the update, and the layout keeps its
                        // previous price.
                        if (adLayout != null && adExtraInfo != null)
                            adLayout.setBiddingPrice(adExtraInfo.getBiddingPrice());
                    }

                    @Override
                    public void onFail(String message) {
                        StrategyLogger.logFailure("TAG_AdManager.AbsAdHandler getClickAdViewShow --> " + message);
                        if (adInteractionListener != null) {
                            adInteractionListener.onFail(message);
                        }
                    }
                }, new AdInteractionListener() {
                    @Override
                    public void onReport(Map<String, String> map) {
                        if (adInteractionListener != null) {
                            adInteractionListener.onReport(map);
                        }
                    }

                    @Override
                    public void onShow() {
                        if (adInteractionListener != null) {
                            adInteractionListener.onShow();
                        }
                    }

                    @Override
                    public void onClick(int type) {
                        if (adInteractionListener != null) {
                            adInteractionListener.onClick(type);
                        }
                        // The caller is told first. Type 1 then counts against the strategy's
                        // daily click limit, and type 5 has the manager report a skip with the
                        // wrapper's strategy and request.
                        if (type == 1) {
                            updateClickLimit(selectStrategyBean);
                        } else if (type == 5) {
                            absAdManager.reportAdClickSkip(adParamWrapper.getAdSelectStrategyBean(), adParamWrapper.getAdRequestParam());
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (adInteractionListener != null) {
                            adInteractionListener.onFail(message);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (adInteractionListener != null) {
                            adInteractionListener.onComplete();
                        }
                    }
                }, isClick
        );

    }

    public final void bindAdLogoClick(final AdLayout adLayout, final AdParamWrapper adParamWrapper,
                                      final ViewGroup adView, final AdInteractionListener listener) {
        // Position and book id are read once and shared by the exposure event and the click event,
        // so both report the same values.
        final long position = adParamWrapper.getAdRequestParam().getAdPosition();
        final String bid = adParamWrapper.getAdRequestParam().getBookId();
        final View logoView = adView.findViewById(R.id.ad_logo);
        // No logo view, or one of another type, means no close handling and no exposure event.
        if (!(logoView instanceof AdLogoView)) {
            return;
        }
        final AdLogoView adLogoView = (AdLogoView) logoView;
        adLogoView.getLogoType();
        // Only a closable logo gets the exposure event and the click handler; otherwise the logo
        // stays passive.
        if (adLogoView.isCloseEnabled()) {
            String pdt = "aid";
            String x2eventname = "closeAD";
            StatEvent pnCur = new ExposureEvent.Builder("reading")
                    .setPosition(Long.toString(position)).setBookId(bid)
                    .setDataType(pdt).setEventName(x2eventname)
                    .build();
            // The exposure event is attached to the layout, not sent here, so the layout decides
            // when it counts as seen.
            adLayout.setStatEvent(pnCur);

            adLogoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pdt = "aid";
                    String x2eventname = "closeAD";
                    if (listener != null) {
                        // A logo tap is passed to the caller as click type 4, and then a close
                        // stat event is reported.
                        listener.onClick(4);
                    }
                    new StatEvent2.StatEventBuilder("reading")
                            .setPosition(Long.toString(position)).setBookId(bid)
                            .setDataType(pdt).setEventName(x2eventname)
                            .build().report();
                }
            });
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        try {
            // shutdownNow interrupts running bidding tasks and drops queued ones; a failure is
            // only logged.
            biddingExecutor.shutdownNow();
        } catch (Exception e) {
            Log.e(TAG, " shutdown bidding thread pool failed " + e.getMessage());
        }
    }

    public final AdManagerClassBean getClassBeanByPlatform(int platform) {
        // Linear scan in registration order: with duplicate platforms the first bean wins, and an
        // unknown platform gives null.
        for (AdManagerClassBean settingBean : managerClassBeans) {
            if (settingBean != null && settingBean.getPlatForm() == platform) {
                return settingBean;
            }
        }
        return null;
    }

    @Override
    public void updateSplashInitStrategy(Set<Integer> adPlatforms) {
        // A null set leaves every bean's lazy flag as it was.
        if (adPlatforms == null) {
            return;
        }
        if (managerClassBeans == null) {
            return;
        }
        // Platforms in the set become eager and all others lazy. With beans 1, 2, 3 and the set
        // {1, 3}, only 2 becomes lazy. This only takes effect at the next init call.
        for (AdManagerClassBean classBean : managerClassBeans) {
            boolean needLazy = !adPlatforms.contains(classBean.getPlatForm());
            Log.d(TAG, "updateSplashInitStrategy platform = " + classBean.getPlatForm() + ",needLazy=" + needLazy);
            classBean.setNeedLazy(needLazy);
        }
    }

    public final void updateClickLimit(AdSelectStrategyBean adSelectStrategyBean) {
        if (adSelectStrategyBean == null) {
            return;
        }
        AdConfigDataResponse.PositionsBean.StrategiesBean selectedStrategy = adSelectStrategyBean.getSelectedStrategy();
        // A limit of 0 or less means the strategy has no click limit, and nothing is counted or
        // stored.
        if (selectedStrategy == null || selectedStrategy.getClickAdLimit() <= 0) {
            return;
        }
        AdConfigDataResponse.PositionsBean.ClickAdLimitBean clickAdLimitBean =
                selectedStrategy.getClickAdLimitBean();
        if (clickAdLimitBean == null) {
            return;
        }
        int clickCount = clickAdLimitBean.getClickCount();
        // Both dates are parsed as numbers; a non-numeric stored date makes Long.parseLong throw
        // out of this method before anything is saved.
        long date = Long.parseLong(clickAdLimitBean.getDate());
        long currentDate = Long.parseLong(DateUtil.getDateString(""));
        // Same day: the count goes up only while below the limit, so with limit 3 a count of 2
        // becomes 3 and a count of 3 stays 3. A later day resets it to 1. A stored day later than
        // today leaves it unchanged.
        if (date == currentDate) {
            if (clickCount < selectedStrategy.getClickAdLimit()) {
                clickAdLimitBean.setClickCount(clickCount + 1);
                clickAdLimitBean.setDate(String.valueOf(currentDate));
            }
        } else if (currentDate > date) {
            clickAdLimitBean.setClickCount(1);
            clickAdLimitBean.setDate(String.valueOf(currentDate));
        }
        // The bean is changed in memory right away, while the database write runs later on the
        // task scheduler, even when the count did not change.
        TaskScheduler.getInstance().addTask(new ReaderShortTask() {
            @Override
            public void run() {
                super.run();
                Log.d(TAG, "updateClickLimit strategyId -> " + clickAdLimitBean.getStrategyId()
                        + " count -> " + clickAdLimitBean.getClickCount());
                AdDBHandler.getInstance().updateClickAdLimit(clickAdLimitBean);
            }
        });
    }

    public final void updateQuantityLimit(AdSelectStrategyBean adSelectStrategyBean) {
        if (adSelectStrategyBean == null) {
            return;
        }
        AdConfigDataResponse.PositionsBean.StrategiesBean selectedStrategy = adSelectStrategyBean.getSelectedStrategy();
        // The same counting scheme as updateClickLimit, applied to the strategy's quantity limit,
        // with 0 or less meaning no limit.
        if (selectedStrategy == null || selectedStrategy.getQuantityLimit() <= 0) {
            return;
        }
        AdConfigDataResponse.PositionsBean.QuantityLimitBean quantityLimitBean =
                selectedStrategy.getQuantityLimitBean();
        if (quantityLimitBean == null) {
            return;
        }
        int count = quantityLimitBean.getCount();
        long date = Long.parseLong(quantityLimitBean.getDate());
        long currentDate = Long.parseLong(DateUtil.getDateString(""));
        // Example with limit 5: a count of 4 on the same day becomes 5, and a count of 5 stays 5.
        // On a newer day the count restarts at 1.
        if (date == currentDate) {
            if (count < selectedStrategy.getQuantityLimit()) {
                quantityLimitBean.setCount(count + 1);
                quantityLimitBean.setDate(String.valueOf(currentDate));
            }
        } else if (currentDate > date) {
            quantityLimitBean.setCount(1);
            quantityLimitBean.setDate(String.valueOf(currentDate));
        }
        // Written off the calling thread, after the in-memory change, so readers of the bean see
        // the new count before the database does.
        TaskScheduler.getInstance().addTask(new ReaderShortTask() {
            @Override
            public void run() {
                super.run();
                Log.d(TAG, "updateQuantityLimit strategyId -> " + quantityLimitBean.getStrategyId()
                        + " count -> " + quantityLimitBean.getCount());
                AdDBHandler.getInstance().updateQuantityLimit(quantityLimitBean);
            }
        });
    }

    // Accessors for the request callbacks of this package, which run the chain step by step.

    public static Map<Long, AdRequestTracker> getTimeoutCallbacks(AbsAdHandler handler) {
        // Returns the handler's own map, so trackers added through it are the ones the splash
        // timeout fails and showSplashAd clears.
        return handler.timeoutCallbacks;
    }

    public static void absAdRequestShowDataHelper(AbsAdHandler handler, WeakReference<Context> contextRef, StringBuilder errStrBuilder, long delayStartTime, long requestTimeout, AdParamWrapper adParamWrapper, List<String> configs, AdParamListener listener) {
        // Forwards unchanged. Callbacks that keep only a handler reference can start the next
        // show-data step through this.
        handler.absAdRequestShowData(contextRef, errStrBuilder, delayStartTime, requestTimeout, adParamWrapper, configs, listener);
    }

    public static void absDownloadVideoHelper(AbsAdHandler handler, WeakReference<Activity> contextRef, StringBuilder errStrBuilder, AdRequestParam adRequestParam, AdSelectStrategyBean adSelectStrategyBean, long delayStartTime, long requestTimeout, AdCacheCallback onListener) {
        // Forwards unchanged into the reward-video chain, keeping the caller's error builder so
        // that messages keep piling up.
        handler.absDownloadVideo(contextRef, errStrBuilder, adRequestParam, adSelectStrategyBean, delayStartTime, requestTimeout, onListener);
    }

    public static void absRequestSplashAdHelper(AbsAdHandler handler, StringBuilder errStrBuilder, long startTime, long requestTimeout, AdRequestParam adRequestParam, AdSelectStrategyBean strategyBean, AdSplashAdWrapper adSplashAdWrapper, int hierarchy, int currentHierarchyPoint, boolean isBiddingRequest, List<String> configs, AdRequestCallback callback) {
        // Forwards unchanged into the splash chain, with the caller's hierarchy and position
        // values.
        handler.absRequestSplashAd(errStrBuilder, startTime, requestTimeout, adRequestParam, strategyBean, adSplashAdWrapper, hierarchy, currentHierarchyPoint, isBiddingRequest, configs, callback);
    }

    public static void updateQuantityLimitHelper(AbsAdHandler handler, AdSelectStrategyBean adSelectStrategyBean) {
        // Forwards to the quantity counter, which persists the new count on the task scheduler.
        handler.updateQuantityLimit(adSelectStrategyBean);
    }

    public static void updateClickLimitHelper(AbsAdHandler handler, AdSelectStrategyBean adSelectStrategyBean) {
        // Forwards to the daily click counter used for click type 1.
        handler.updateClickLimit(adSelectStrategyBean);
    }

    /**
     * 开屏广告关闭后，不再回调该平台等待中的初始化监听
     */
    public static void removeListenerHelper(AbsAdHandler handler, int platform) {
        // The platform's waiting listeners are dropped and get no callback when its init ends. The
        // managers map is untouched, so a manager that finishes init is still stored and used.
        handler.initListeners.remove(platform);
    }
}
