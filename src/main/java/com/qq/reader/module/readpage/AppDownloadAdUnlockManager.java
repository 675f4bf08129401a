/*
 * Runs app-download unlock tasks on the reader page. Download-app ads come either from a
 * ten-second cache or from a full-screen ad request. From those ads it builds a single-app task
 * and a multiple-app task, shaped by a business rule read from AdvLogicManager, and it tracks
 * whichever task the user starts. startUnlockTask registers the manager as a page-switch listener,
 * so each chapter change either re-shows the unlock page or restores the reader view; destroy
 * unregisters it and clears the caches. As an exit interceptor it shows a leave-reading dialog
 * only while a task is active.
 */
package com.qq.reader.module.readpage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import ad.helper.AppUtils;
import ads.AdGetFailListener;
import ads.AdStrategyHolder;
import interceptor.ExitInterceptor;
import interceptor.ExitInterceptors;
import threading.MainThreadRunner;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.AdSizeUtils;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.OpenAppZoomWindowGuideWindow;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AppDownloadAdBean;
import com.ixlefen.cooperate.adsdk.model.AppDownloadStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves two roles for one reader activity: it listens to page switches once a task starts, and it
 * acts as an exit interceptor with priority 100.
 */
public class AppDownloadAdUnlockManager implements ReaderPageSwitcher.PageSwitchListener, ExitInterceptor {

    private static final String TAG = "AppDownloadAdUnlockManager";
    public ReaderPageActivity readerActivity;
    /**
     * Queue of cached download apps that tryUseCachedAds consumes from the front; entries count
     * only within ten seconds of lastAdFetchTime.
     */
    public List<AppDownloadAdBean> cachedAppList = new CopyOnWriteArrayList<>();
    /**
     * Baseline for the ten-second cache window used by hasCachedAds and tryUseCachedAds; destroy
     * resets it to zero.
     */
    public long lastAdFetchTime;
    /**
     * When non-null, hasCachedAds reports a cache regardless of its age or of cachedAppList.
     */
    public volatile ArrayList<AppDownloadAdBean> cachedAdList;
    public ArrayList<AppUnlockTask> unlockTasks = new ArrayList<>();
    /**
     * Rebuilt on every createUnlockTasks call; it stays null when the rule disables single-app
     * unlock.
     */
    public AppUnlockTask singleAppTask;
    public AppUnlockTask multipleAppTask;
    /**
     * Task the user started through startUnlockTask; createUnlockTasks resets it to null, so a
     * fresh task list always needs a new start.
     */
    public AppUnlockTask currentTask;
    /**
     * Time of the last createUnlockTasks call, which opens the ten-second window checked by
     * isRecentUnlockAvailable.
     */
    public long taskCreateTime;
    public AdBusinessRule businessRule;
    public UnlockCallback callback;
    public TaskListener taskListener;
    /**
     * Set while performUnlock is waiting out the guide toast delay, so a second call during that
     * delay returns early.
     */
    public boolean toastPending;
    public AlertDialogWrapper exitDialog;
    /**
     * Reference point for isWithinCooldown's one-second window.
     */
    public long lastDismissTime;
    public OpenAppZoomWindowGuideWindow zoomWindowGuide;
    public final AdStrategyHolder.Marker emptyAdListener = new AdStrategyHolder.Marker() {
    };
    /**
     * Starts at -1, so onChapterChanged processes the first chapter id it receives unless that id
     * is also -1.
     */
    public int lastChapterId = -1;
    public boolean isForeground = true;

    /**
     * Added to the process-wide lifecycle in the constructor and removed in destroy; its ON_STOP
     * and ON_START callbacks write isForeground.
     */
    public final LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onBackground() {
            Log.d(TAG, "应用退到后台");
            isForeground = true;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onForeground() {
            Log.d(TAG, "应用回到前台");
            isForeground = false;
        }
    };

    /**
     * Loads the business rule eagerly and registers on ProcessLifecycleOwner, which outlives the
     * activity, so every instance needs a matching destroy call to drop the observer.
     */
    public AppDownloadAdUnlockManager(ReaderPageActivity activity) {
        readerActivity = activity;
        loadBusinessRule();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
    }

    public interface AdLoadCallback {
        void onLoadStart();

        void onAdsLoaded(ArrayList<AppDownloadAdBean> list);

        void onFail(String errorMsg);
    }

    public interface UnlockAdCallback {
        void onSuccess();

        void onFail(String errorMsg);
    }

    public interface TaskListener {
        void onTaskSelected(AppUnlockTask task);
    }

    public interface UnlockCallback {
    }

    public void setCallback(UnlockCallback callback) {
        this.callback = callback;
    }

    public void setTaskListener(TaskListener listener) {
        this.taskListener = listener;
    }

    /**
     * Caches the rule: it queries AdvLogicManager only while businessRule is null. It returns
     * false when the stored object is not an AdBusinessRule, null included. Callers such as
     * createUnlockTasks and getAvailableTask dereference businessRule only after this returns
     * true.
     */
    public boolean loadBusinessRule() {
        if (businessRule != null) {
            return true;
        }
        Object rule = AdvLogicManager.getInstance().getAdvObject(77L);
        if (!(rule instanceof AdBusinessRule)) {
            Log.i(TAG, "loadBusinessRule fail! rule is " + rule);
            return false;
        }
        businessRule = (AdBusinessRule) rule;
        return true;
    }

    /**
     * Unlike loadBusinessRule, always re-reads the rule and overwrites the cache, setting it to
     * null when the stored object is no longer an AdBusinessRule.
     */
    public void reloadBusinessRule() {
        AdvLogicManager manager = AdvLogicManager.getInstance();
        Object rule = manager.getAdvObject(77L);
        if (rule instanceof AdBusinessRule) {
            businessRule = (AdBusinessRule) rule;
        } else {
            businessRule = null;
        }
    }

    /**
     * Can still return null when no valid rule is stored.
     */
    public AdBusinessRule getBusinessRule() {
        loadBusinessRule();
        return businessRule;
    }

    public boolean hasCurrentTask() {
        return currentTask != null;
    }

    public AppUnlockTask getCurrentTask() {
        return currentTask;
    }

    public ArrayList<AppUnlockTask> getUnlockTasks() {
        return unlockTasks;
    }

    /**
     * For example, with cachedAdList null and two apps fetched 4 seconds ago, it returns true; at
     * 12 seconds, or with an empty queue, it returns false.
     */
    public boolean hasCachedAds() {
        if (cachedAdList != null) {
            return true;
        }
        long elapsed = System.currentTimeMillis() - lastAdFetchTime;
        if (elapsed >= 10000L || cachedAppList.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * True for one second after lastDismissTime.
     */
    public boolean isWithinCooldown() {
        return System.currentTimeMillis() - lastDismissTime < 1000L;
    }

    /**
     * True only within ten seconds of createUnlockTasks. getAvailableTask falls back to any
     * non-null task, so inside that window this is true whenever at least one task was built.
     */
    public boolean isRecentUnlockAvailable() {
        long elapsed = System.currentTimeMillis() - taskCreateTime;
        if (elapsed >= 10000L) {
            return false;
        }
        return getAvailableTask() != null;
    }

    /**
     * Requires a loadable rule and a non-empty app list, otherwise it returns false and leaves the
     * existing tasks untouched. The single task takes only the first app. The multiple task keeps
     * the caller's list itself, but only when it has at least three apps. For example, with two
     * apps and both modes enabled, the single task gets app 0 and the multiple task gets a null
     * list, which fails isFillAppConfigSize.
     */
    public boolean createUnlockTasks(ArrayList<AppDownloadAdBean> apps, int unlockWay) {
        if (!loadBusinessRule() || apps == null || apps.isEmpty()) {
            return false;
        }
        unlockTasks.clear();
        singleAppTask = null;
        multipleAppTask = null;
        int singleEnabled = businessRule.getSingleAppUnlock();
        if (singleEnabled == 1) {
            ArrayList<AppDownloadAdBean> singleList = new ArrayList<>();
            singleList.add(apps.get(0));
            singleAppTask = new AppUnlockTask(0, 0, singleList);
            singleAppTask.setOpenAppUnlockCount(businessRule.getSingleAppOpenUnlockChapter());
            singleAppTask.setDownloadAppUnlockCount(businessRule.getSingleAppDownloadUnlockChapter());
            singleAppTask.setStatFrom(1);
            singleAppTask.setTaskAppConfigSize(1);
            singleAppTask.setUnlockWay(unlockWay);
            singleAppTask.setAdBusinessRule(businessRule);
            // Whether the zoom-window open is supported comes from AdvLogicManager.isBusy at the
            // time the task is built.
            boolean busy = AdvLogicManager.getInstance().isBusy();
            singleAppTask.setSupportOpenAppZoomWindow(busy);
            unlockTasks.add(singleAppTask);
        }
        int multipleEnabled = businessRule.getMultipleAppUnlock();
        if (multipleEnabled == 1) {
            int size = apps.size();
            ArrayList<AppDownloadAdBean> multipleList = null;
            // Fewer than three apps leave the multiple task with a null list, matching its
            // configured size of 3 in isFillAppConfigSize.
            if (size >= 3) {
                multipleList = apps;
            }
            multipleAppTask = new AppUnlockTask(0, 1, multipleList);
            multipleAppTask.setOpenAppUnlockCount(businessRule.getMultipleAppOpenUnlockChapter());
            multipleAppTask.setDownloadAppUnlockCount(businessRule.getMultipleAppDownloadUnlockChapter());
            multipleAppTask.setStatFrom(2);
            multipleAppTask.setTaskAppConfigSize(3);
            multipleAppTask.setUnlockWay(unlockWay);
            boolean busy = AdvLogicManager.getInstance().isBusy();
            multipleAppTask.setSupportOpenAppZoomWindow(busy);
            multipleAppTask.setAdBusinessRule(businessRule);
            unlockTasks.add(multipleAppTask);
        }
        taskCreateTime = System.currentTimeMillis();
        currentTask = null;
        return true;
    }

    /**
     * Within ten seconds of the last fetch, it removes apps from the front of the queue until it
     * has three that are not yet installed or the queue runs out. Installed apps are removed and
     * dropped for good. For example, with the queue [A installed, B, C, D, E], A is discarded, B,
     * C and D are delivered, and E stays. After ten seconds the whole queue is cleared and the
     * method returns false.
     */
    public boolean tryUseCachedAds(Activity activity, AdLoadCallback callback) {
        long elapsed = System.currentTimeMillis() - lastAdFetchTime;
        if (elapsed < 10000L) {
            ArrayList<AppDownloadAdBean> cached = new ArrayList<>();
            int count = 0;
            while (!cachedAppList.isEmpty() && count < 3) {
                AppDownloadAdBean bean = cachedAppList.remove(0);
                String pkg = bean.getYwAppPkg();
                boolean installed = AppUtils.isPackageInstalled(BaseApplication.getInstance(), pkg);
                if (!installed) {
                    Log.i(TAG, "get cache app " + bean);
                    cached.add(bean);
                    count++;
                }
            }
            // Delivery is posted to the main thread, so onAdsLoaded runs after this method has
            // already returned true.
            if (!cached.isEmpty()) {
                notifyCachedAds(callback, cached);
                return true;
            }
        } else {
            cachedAppList.clear();
        }
        return false;
    }

    /**
     * Serves from the cache when tryUseCachedAds delivers something; otherwise it falls back to a
     * network request, which calls onLoadStart first.
     */
    public void showAppUnlockPageForAd(Activity activity, String adId, AdLoadCallback callback) {
        if (tryUseCachedAds(activity, callback)) {
            return;
        }
        requestDownloadAds(activity, adId, callback);
    }

    /**
     * Does nothing after destroy, because destroy nulls readerActivity. It marks the task as in
     * progress (status 1), sets the force-unlock flag, notifies the listener, and then starts
     * listening for page switches so that onChapterChanged can drive the unlock page.
     */
    public void startUnlockTask(AppUnlockTask task) {
        if (task == null) {
            return;
        }
        if (readerActivity == null) {
            return;
        }
        AdvLogicManager.getInstance().setForceAdUnlock(true);
        task.setStatus(1);
        currentTask = task;
        if (taskListener != null) {
            taskListener.onTaskSelected(task);
        }
        readerActivity.pageSwitcher.addListener(this);
    }

    /**
     * Guards run in a fixed order: activity validity, then an active task. onAppUnlockStart then
     * runs even if a pending toast stops the call afterwards. The target is the first installed
     * app of the current task, matched by package when app is given.
     */
    public void performUnlock(final AppDownloadAdBean app, boolean showGuide, final boolean enableZoomWindow, boolean isAutoUnlock, Map<String, String> eventParams) {
        if (ActivityUtils2.isActivityInvalid(readerActivity)) {
            return;
        }
        if (currentTask == null) {
            return;
        }
        readerActivity.onAppUnlockStart();
        if (toastPending) {
            return;
        }
        if (zoomWindowGuide != null && zoomWindowGuide.isShowing()) {
            zoomWindowGuide.dismiss();
        }
        final AppDownloadAdBean targetApp = findInstalledApp(app, currentTask);
        if (targetApp == null) {
            return;
        }
        // The stat map is freshly built and mutable, so extra event parameters can be merged into
        // it.
        final Map<String, String> params = buildStatParams(currentTask);
        if (eventParams != null) {
            params.putAll(eventParams);
        }
        // Held true until the delayed runnable finishes, or cleared at once when there is no
        // handler; in that case nothing is executed.
        toastPending = true;
        if (showGuide) {
            ToastUtil.show("即将用小窗打开应用解锁章节");
            new StatEvent.Builder("ad").setEventType("toast").setPage("AppUnlock")
                    .setFrom(String.valueOf(currentTask.getStatFrom()))
                    .setExtra(AdvLogicManager.getInstance().getTargetUrl())
                    .build().report();
            if (readerActivity.getHandler() != null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        executeUnlock(targetApp, enableZoomWindow, isAutoUnlock, params);
                        toastPending = false;
                    }
                };
                // The 1.5 second delay lets the guide toast show before the unlock runs;
                // toastPending is cleared only after executeUnlock returns inside the runnable.
                readerActivity.getHandler().postDelayed(runnable, 1500L);
            } else {
                toastPending = false;
            }
        } else {
            executeUnlock(targetApp, enableZoomWindow, isAutoUnlock, eventParams);
            toastPending = false;
        }
    }

    public final void executeUnlock(AppDownloadAdBean app, boolean enableZoomWindow, boolean isAutoUnlock, Map<String, String> params) {
        ActivityUtils2.isActivityInvalid(readerActivity);
    }

    public void restoreReaderView() {
        if (readerActivity != null) {
            readerActivity.onAdRefresh();
        }
    }

    /**
     * The footer is shown only when the current task has status 1, the splash is showing and the
     * screen is landscape; every other case hides it.
     */
    public void refreshBottomBar() {
        if (readerActivity != null) {
            boolean visible;
            if (hasCurrentTask()) {
                int status = currentTask.getStatus();
                if (status == 1 && AdvLogicManager.getInstance().isSplashShowing() && AdSizeUtils.isLandscape()) {
                    visible = true;
                } else {
                    visible = false;
                }
            } else {
                visible = false;
            }
            readerActivity.setFooterVisible(visible);
        }
    }

    public void hideReaderBottomBar() {
        if (readerActivity != null) {
            readerActivity.setFooterVisible(false);
        }
    }

    /**
     * Keeps the force-unlock flag in step with whether a task is active.
     */
    public void updateSplashState() {
        boolean hasTask = hasCurrentTask();
        AdvLogicManager.getInstance().setForceAdUnlock(hasTask);
    }

    /**
     * Refreshes the ad view only after a switch to portrait; landscape changes are ignored here.
     */
    public void onConfigChanged(Configuration config) {
        boolean landscape = AdSizeUtils.isLandscape();
        if (!landscape) {
            if (readerActivity != null) {
                readerActivity.onAdRefresh();
            }
        }
    }

    /**
     * Reports success at once when hasCachedAds is true. Otherwise it starts a full-screen load in
     * which only failures reach the callback; a successful load is not reported to the callback in
     * this method.
     */
    public void checkAndRequestAd(long adId, UnlockAdCallback callback) {
        if (hasCachedAds()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // Uses the same id, 77, that loadBusinessRule reads the rule under, and the ad id as a
        // string.
        AdRequestParam param = new AdRequestParam(77L, 2, null, String.valueOf(adId));
        Activity activity = BaseApplication.getInstance().getCurrentShowActivity();
        AdGetFailListener failListener = new AdGetFailListener() {
            @Override
            public void onGetFail(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFail(errorMsg);
                }
            }
        };
        AdManager.getInstance().loadFullScreen(activity, param, 77L, failListener);
    }

    /**
     * Returns a new HashMap, empty when task is null, so callers may add to it freely.
     */
    public final Map<String, String> buildStatParams(AppUnlockTask task) {
        Map<String, String> params = new HashMap<String, String>();
        if (task != null) {
            params.put("from", String.valueOf(task.getStatFrom()));
        }
        return params;
    }

    /**
     * When the activity is missing, destroyed or finishing, no dialog is built and the exit
     * proceeds right away. In the dialog, the positive button cancels the exit and the negative
     * button lets it proceed; both dismiss the dialog first.
     */
    public final void showExitDialog(ExitInterceptor.ExitCallback callback) {
        if (readerActivity == null || readerActivity.isDestroyed() || readerActivity.isFinishing()) {
            if (callback != null) {
                callback.onProceed();
            }
            return;
        }
        exitDialog = new AlertDialogWrapper.Builder(readerActivity)
                .setTitleText("退出阅读")
                .setMessage2(getExitDialogMessage())
                .setPositiveButtonText("我再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exitDialog != null) {
                            exitDialog.dismiss();
                        }
                        if (callback != null) {
                            callback.cancel();
                        }
                    }
                })
                .setNegativeButtonText("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exitDialog != null) {
                            exitDialog.dismiss();
                        }
                        if (callback != null) {
                            callback.onProceed();
                        }
                    }
                })
                .setOnDismissListener2(di -> {
                })
                .create2();
        exitDialog.show();
    }

    /**
     * Needs an active task, because currentTask is read before hasCurrentTask is checked. If
     * String.format fails, the error is logged and the unformatted template is kept. The unlock
     * tip replaces the default tip only when AdvLogicManager confirms the chapter range can cover
     * the open-app unlock count.
     */
    public String getExitDialogMessage() {
        BaseApplication app = BaseApplication.getInstance();
        String message = app.getResources().getString(R.string.exit_read_dialog_default_tip);
        String unlockMessage = app.getResources().getString(R.string.exit_read_dialog_unlock_tip);
        try {
            unlockMessage = String.format(unlockMessage, currentTask.getOpenAppUnlockCount());
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
        int chapterId = currentTask.getRewardOpenChapterId();
        if (readerActivity != null && hasCurrentTask() && chapterId > 0) {
            ReaderPageSwitcher switcher = readerActivity.pageSwitcher;
            // When the top page is a pay page, the range check starts from the book's start-point
            // chapter index instead of the rewarded chapter id.
            if (switcher != null && switcher.getTopPage().isPayPage()) {
                chapterId = readerActivity.pageSwitcher.getBookCore().getStartPoint().getChapterIndex();
            }
            if (readerActivity.getOnlineChapterHandle() != null
                    && readerActivity.getOnlineChapterHandle().getChapterBuyInfo() != null
                    && readerActivity.getOnlineChapterHandle().getChapterBuyInfo().getLastChapterId() > 0) {
                int currentChapterId = readerActivity.getOnlineChapterHandle().getChapterBuyInfo().getLastChapterId();
                AdvLogicManager advManager = AdvLogicManager.getInstance();
                String targetUrl = advManager.getTargetUrl();
                // Checks the chapters from the rewarded (or start) chapter up to the last bought
                // chapter id against the task's open-app unlock count for the current target URL.
                boolean matched = advManager.isChapterRangeEnough(targetUrl, chapterId, currentChapterId, currentTask.getOpenAppUnlockCount());
                if (matched) {
                    message = unlockMessage;
                }
            }
        }
        return message;
    }

    @Override
    public void handleExitRequest(ExitInterceptor.ExitCallback callback, ReaderBaseActivity activity) {
        if (!hasCurrentTask() && callback != null) {
            callback.onNext();
            return;
        }
        showExitDialog(callback);
    }

    /**
     * onLoadStart is called synchronously on the caller's thread before the request. Failures are
     * logged and forwarded on the main thread through notifyUnlockFail; success is not delivered
     * to the callback here.
     */
    public void requestDownloadAds(Activity activity, String adId, AdLoadCallback callback) {
        final AdLoadCallback finalCallback = callback;
        if (callback != null) {
            callback.onLoadStart();
        }
        AdRequestParam param = new AdRequestParam(77L, 2, null, String.valueOf(adId));
        AdGetFailListener failListener = new AdGetFailListener() {
            @Override
            public void onGetFail(int errorCode, String errorMsg) {
                Log.e(TAG, "getDownloadAppAd fail " + errorMsg);
                notifyUnlockFail(finalCallback, errorMsg);
            }
        };
        AdManager.getInstance().loadFullScreen(activity, param, 77L, failListener);
    }

    /**
     * Posts to the main thread even when already on it, so the callback always runs later, never
     * inline.
     */
    public final void notifyCachedAds(AdLoadCallback callback, final ArrayList<AppDownloadAdBean> list) {
        if (callback == null) {
            return;
        }
        final AdLoadCallback finalCallback = callback;
        MainThreadRunner.UiRunnable runnable = new MainThreadRunner.UiRunnable() {
            @Override
            public void runOnUiThread() {
                finalCallback.onAdsLoaded(list);
            }
        };
        MainThreadRunner.post(runnable);
    }

    /**
     * The failure is logged even when there is no callback to notify.
     */
    public final void notifyUnlockFail(AdLoadCallback callback, final String errorMsg) {
        Log.i(TAG, "getUnlockAdFail " + errorMsg);
        if (callback == null) {
            return;
        }
        final AdLoadCallback finalCallback = callback;
        MainThreadRunner.UiRunnable runnable = new MainThreadRunner.UiRunnable() {
            @Override
            public void runOnUiThread() {
                if (finalCallback != null) {
                    finalCallback.onFail(errorMsg);
                }
            }
        };
        MainThreadRunner.post(runnable);
    }

    /**
     * Scans the task's apps in order and returns the first one whose status is INSTALLED. When app
     * is given, that first installed app must also share its package name. For example, with [B
     * opened, C installed] and app C, C is returned; with app B, the result is null, because B is
     * not installed.
     */
    public final AppDownloadAdBean findInstalledApp(AppDownloadAdBean app, AppUnlockTask task) {
        if (task == null) {
            return null;
        }
        ArrayList<AppDownloadAdBean> appList = task.getTaskAppList();
        if (appList == null || appList.isEmpty()) {
            return null;
        }
        for (int i = 0; i < appList.size(); i++) {
            AppDownloadAdBean candidate = appList.get(i);
            AppDownloadStatus status = candidate.getAppStatus();
            if (status == AppDownloadStatus.INSTALLED) {
                if (app == null) {
                    return candidate;
                }
                String targetPkg = app.getYwAppPkg();
                String candidatePkg = candidate.getYwAppPkg();
                boolean matched = targetPkg.equals(candidatePkg);
                if (matched) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * The rule's select tab picks the preferred task: 0 for single, 1 for multiple, and only if
     * that task is filled to its configured size. Otherwise it falls back to the single task, then
     * the multiple task, even if unfilled. For example, with tab 1 and two apps, the multiple
     * task's null list fails the fill check, so the single task is returned.
     */
    public AppUnlockTask getAvailableTask() {
        boolean loaded = loadBusinessRule();
        if (!loaded) {
            return null;
        }
        int selectTab = businessRule.getUnlockSelectTab();
        AppUnlockTask result = null;
        switch (selectTab) {
            case 0:
                if (singleAppTask != null && singleAppTask.isFillAppConfigSize()) {
                    result = singleAppTask;
                }
                break;
            case 1:
                if (multipleAppTask != null) {
                    boolean filled = multipleAppTask.isFillAppConfigSize();
                    if (filled) {
                        result = multipleAppTask;
                    }
                }
                break;
            default:
                break;
        }
        if (result != null) {
            return result;
        }
        if (singleAppTask != null) {
            return singleAppTask;
        }
        if (multipleAppTask != null) {
            return multipleAppTask;
        }
        return result;
    }

    /**
     * Stops page-switch callbacks, clears the force-unlock flag, empties the ad caches and drops
     * the rule, the activity and the listener. Nulling readerActivity turns later startUnlockTask,
     * refreshBottomBar and showAppUnlockPage calls into no-ops.
     */
    public void destroy() {
        if (readerActivity != null) {
            ReaderPageSwitcher pageSwitcher = readerActivity.pageSwitcher;
            if (pageSwitcher != null) {
                pageSwitcher.removeListener(this);
            }
        }
        AdvLogicManager.getInstance().setForceAdUnlock(false);
        lastAdFetchTime = 0L;
        cachedAppList.clear();
        cachedAdList = null;
        taskListener = null;
        businessRule = null;
        readerActivity = null;
        lastChapterId = -1;
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleObserver);
        Log.i(TAG, "destroy");
    }

    @Override
    public void onChapterChanged(int chapterId) {
        Log.d(TAG, "lastChapterId " + lastChapterId + ",chapterId=" + chapterId);
        if (lastChapterId == chapterId) {
            return;
        }
        boolean taskCanContinue;
        if (!hasCurrentTask()) {
            taskCanContinue = false;
        } else {
            AppUnlockTask task = currentTask;
            boolean canShowGuide = task.showOpenGuide;
            if (!canShowGuide) {
                taskCanContinue = false;
            } else {
                // This splash check duplicates the gate in showAppUnlockPage, which also refuses
                // pay pages.
                taskCanContinue = AdvLogicManager.getInstance().isSplashShowing();
            }
        }
        if (taskCanContinue) {
            Log.d(TAG, "keep show!");
            boolean skipReShow = shouldSkipReshow();
            if (skipReShow) {
                Log.d(TAG, "keep show!");
            } else {
                AppUnlockTask task = currentTask;
                showAppUnlockPage(task);
            }
        } else {
            restoreReaderView();
        }
        refreshBottomBar();
        lastChapterId = chapterId;
    }

    /**
     * Always false, so onChapterChanged always attempts a re-show when the task can continue.
     */
    public final boolean shouldSkipReshow() {
        return false;
    }

    @Override
    public void onPageStart() {
        // Delegates to PageSwitchHelper; the other switch callbacks are no-ops.
        PageSwitchHelper.onPageStart(this);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onEventName(String eventName) {
    }

    @Override
    public void onProgress(double progress, boolean completed, int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageEnd() {
        PageSwitchHelper.onPageEnd(this);
    }

    @Override
    public void onStateChanged(boolean enable) {
        PageSwitchHelper.onStateChanged(this, enable);
    }

    @Override
    public String getName() {
        // Derives the interceptor name through ExitInterceptors instead of using a fixed string.
        return ExitInterceptors.getDefaultName(this);
    }

    @Override
    public int getPriority() {
        return 100;
    }

    /**
     * Hands the task to the activity only while the splash is showing and the top page is not a
     * pay page.
     */
    public final void showAppUnlockPage(AppUnlockTask task) {
        if (readerActivity == null || task == null) {
            return;
        }
        AdvLogicManager manager = AdvLogicManager.getInstance();
        boolean splashShowing = manager.isSplashShowing();
        if (!splashShowing) {
            return;
        }
        ReaderPageSwitcher switcher = readerActivity.pageSwitcher;
        boolean payChapter = switcher.getTopPage().isPayPage();
        if (payChapter) {
            return;
        }
        readerActivity.onAppUnlockTask(task);
    }

    /**
     * State of one unlock offer, Serializable so it can travel with the activity. Status moves
     * through 0 (not started), 1 (in progress), 2 (waiting for open); mode is 0 for single and 1
     * for multiple. Its status checks treat a null or empty app list as unfulfilled.
     */
    public static class AppUnlockTask implements Serializable {
        public static final int TASK_STATUS_NOT_START = 0;
        public static final int TASK_STATUS_DOING = 1;
        public static final int TASK_STATUS_WAIT_OPEN = 2;
        public static final int TASK_MODE_SINGLE = 0;
        public static final int TASK_MODE_MULTIPLE = 1;
        private ArrayList<AppDownloadAdBean> taskAppList;
        private AdBusinessRule adBusinessRule;
        private int status;
        private int taskAppConfigSize;
        private int taskMode;
        private int openAppUnlockCount;
        private int downloadAppUnlockCount;
        private int unlockWay;
        private int rewardOpenChapterId;
        private boolean rewardDownload;
        private boolean rewardOpen;
        /**
         * Read directly by onChapterChanged to decide whether the unlock page should stay.
         */
        private boolean showOpenGuide;
        private boolean autoOpenAppZoomWindow;
        private boolean supportOpenAppZoomWindow;
        private boolean clickOpenGuide;
        private int statFrom;

        public AppUnlockTask(int status, int taskMode, ArrayList<AppDownloadAdBean> taskAppList) {
            this.status = status;
            this.taskMode = taskMode;
            this.taskAppList = taskAppList;
        }

        public boolean isShowOpenGuide() {
            return showOpenGuide;
        }

        public void setShowOpenGuide(boolean showOpenGuide) {
            this.showOpenGuide = showOpenGuide;
        }

        public int getTaskMode() {
            return taskMode;
        }

        public void setTaskMode(int taskMode) {
            this.taskMode = taskMode;
        }

        public ArrayList<AppDownloadAdBean> getTaskAppList() {
            return taskAppList;
        }

        public void setTaskAppList(ArrayList<AppDownloadAdBean> taskAppList) {
            this.taskAppList = taskAppList;
        }

        public int getDownloadAppUnlockCount() {
            return downloadAppUnlockCount;
        }

        public void setDownloadAppUnlockCount(int downloadAppUnlockCount) {
            this.downloadAppUnlockCount = downloadAppUnlockCount;
        }

        public int getOpenAppUnlockCount() {
            return openAppUnlockCount;
        }

        public void setOpenAppUnlockCount(int openAppUnlockCount) {
            this.openAppUnlockCount = openAppUnlockCount;
        }

        public boolean isRewardDownload() {
            return rewardDownload;
        }

        public void setRewardDownload(boolean rewardDownload) {
            this.rewardDownload = rewardDownload;
        }

        public boolean isRewardOpen() {
            return rewardOpen;
        }

        public void setRewardOpen(boolean rewardOpen) {
            this.rewardOpen = rewardOpen;
        }

        public int getStatFrom() {
            return statFrom;
        }

        public void setStatFrom(int statFrom) {
            this.statFrom = statFrom;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getUnlockWay() {
            return unlockWay;
        }

        public void setUnlockWay(int unlockWay) {
            this.unlockWay = unlockWay;
        }

        public int getTaskAppConfigSize() {
            return taskAppConfigSize;
        }

        public void setTaskAppConfigSize(int taskAppConfigSize) {
            this.taskAppConfigSize = taskAppConfigSize;
        }

        /**
         * For example, a single task with config size 1 and one app is filled; a multiple task
         * with config size 3 and a null list is not.
         */
        public boolean isFillAppConfigSize() {
            if (taskAppList == null) {
                return false;
            }
            int size = taskAppList.size();
            if (size < taskAppConfigSize) {
                return false;
            }
            return true;
        }

        public boolean isSupportOpenAppZoomWindow() {
            return supportOpenAppZoomWindow;
        }

        public void setSupportOpenAppZoomWindow(boolean supportOpenAppZoomWindow) {
            this.supportOpenAppZoomWindow = supportOpenAppZoomWindow;
        }

        /**
         * Compares status indexes with OPENED; for example, [opened, installed, opened] counts 2.
         */
        public int getHadOpenedAppCount() {
            ArrayList<AppDownloadAdBean> list = taskAppList;
            if (list == null || list.isEmpty()) {
                return 0;
            }
            int count = 0;
            for (int i = 0; i < taskAppList.size(); i++) {
                AppDownloadAdBean bean = taskAppList.get(i);
                AppDownloadStatus status = bean.getAppStatus();
                int index = status.index();
                int openedIndex = AppDownloadStatus.OPENED.index();
                if (index == openedIndex) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Every app must be OPENED; an installed but unopened app makes it false.
         */
        public boolean isOpenAllApp() {
            ArrayList<AppDownloadAdBean> list = taskAppList;
            if (list == null || list.isEmpty()) {
                return false;
            }
            for (int i = 0; i < taskAppList.size(); i++) {
                AppDownloadAdBean bean = taskAppList.get(i);
                AppDownloadStatus status = bean.getAppStatus();
                int index = status.index();
                int openedIndex = AppDownloadStatus.OPENED.index();
                if (index != openedIndex) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Every app must be exactly INSTALLED, so an app already OPENED makes this false.
         */
        public boolean isInstallAll() {
            ArrayList<AppDownloadAdBean> list = taskAppList;
            if (list == null || list.isEmpty()) {
                return false;
            }
            for (int i = 0; i < taskAppList.size(); i++) {
                AppDownloadAdBean bean = taskAppList.get(i);
                AppDownloadStatus status = bean.getAppStatus();
                int index = status.index();
                int installedIndex = AppDownloadStatus.INSTALLED.index();
                if (index != installedIndex) {
                    return false;
                }
            }
            return true;
        }

        /**
         * True as soon as any one app is INSTALLED.
         */
        public boolean isHadInstall() {
            ArrayList<AppDownloadAdBean> list = taskAppList;
            if (list == null || list.isEmpty()) {
                return false;
            }
            for (int i = 0; i < taskAppList.size(); i++) {
                AppDownloadAdBean bean = taskAppList.get(i);
                AppDownloadStatus status = bean.getAppStatus();
                int index = status.index();
                int installedIndex = AppDownloadStatus.INSTALLED.index();
                if (index == installedIndex) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Each app must be either INSTALLED or OPENED; for example, [installed, opened] passes and
         * [installed, downloading] fails.
         */
        public boolean isInstallOrOpenAll() {
            ArrayList<AppDownloadAdBean> list = taskAppList;
            if (list == null || list.isEmpty()) {
                return false;
            }
            for (int i = 0; i < taskAppList.size(); i++) {
                AppDownloadAdBean bean = taskAppList.get(i);
                AppDownloadStatus status = bean.getAppStatus();
                int index = status.index();
                int installedIndex = AppDownloadStatus.INSTALLED.index();
                if (index != installedIndex) {
                    AppDownloadStatus openedStatus = bean.getAppStatus();
                    int openedIndex = openedStatus.index();
                    int openedIndexConst = AppDownloadStatus.OPENED.index();
                    if (openedIndex != openedIndexConst) {
                        return false;
                    }
                }
            }
            return true;
        }

        public AdBusinessRule getAdBusinessRule() {
            return adBusinessRule;
        }

        public void setAdBusinessRule(AdBusinessRule adBusinessRule) {
            this.adBusinessRule = adBusinessRule;
        }

        public int getRewardOpenChapterId() {
            return rewardOpenChapterId;
        }

        public void setRewardOpenChapterId(int rewardOpenChapterId) {
            this.rewardOpenChapterId = rewardOpenChapterId;
        }

        /**
         * Download and open chapter counts added together; for example, 2 download chapters plus 3
         * open chapters gives 5.
         */
        public int getTotalUnlockCount() {
            int download = downloadAppUnlockCount;
            int open = openAppUnlockCount;
            int total = download + open;
            return total;
        }

        public boolean isAutoOpenAppZoomWindow() {
            return autoOpenAppZoomWindow;
        }

        public void setAutoOpenAppZoomWindow(boolean autoOpenAppZoomWindow) {
            this.autoOpenAppZoomWindow = autoOpenAppZoomWindow;
        }

        public boolean isClickOpenGuide() {
            return clickOpenGuide;
        }

        public void setClickOpenGuide(boolean clickOpenGuide) {
            this.clickOpenGuide = clickOpenGuide;
        }
    }

    /**
     * Brings the page in line with the current task: the force-unlock flag follows whether a task
     * is active, and the bottom bar shows while it is in progress.
     */
    public void refreshUnlockState() {
        updateSplashState();
        refreshBottomBar();
    }
}
