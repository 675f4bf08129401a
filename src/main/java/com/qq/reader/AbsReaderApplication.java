/*
 * Tracks the app's activities through the platform lifecycle callbacks and turns the count of
 * started activities into foreground and background transitions. onActivityStarted and
 * onActivityStopped move the static activityCount. The 0 to 1 step runs onAppMovedToForeground and
 * the 1 to 0 step runs onAppMovedToBackground; these drive push state, badges, DAU reports, an ad
 * strategy check and a time-usage event measured from foregroundTime. A synchronized list of weak
 * activity references is filled on create and emptied on destroy or by the finish methods, which
 * lets the app close its activities in bulk. The push header interceptor is switched on when the
 * first created activity is the push proxy and switched off by the static helpers. The
 * registerReceiver overloads add RECEIVER_EXPORTED when the caller gave no export flag; for the
 * flagless overloads this happens only from API 33.
 */
package com.qq.reader;

import app.audio3.AudioPlayController;
import badge.BadgeManager;
import bookmark.BookmarkPrefs;
import network.TaskDispatcher;
import audio.floatwindow.AudioFloatManagerHelper;
import app.config6.SexSelectionPrefs;
import push.PushStateManager;
import app.settings.SettingsStore;
import app.settings.HeaderInterceptor;
import state.ActiveState;
import io.reactivex.Observable;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TimingLogger;
import android.view.View;

import androidx.annotation.Nullable;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.dialogflow.DialogFlowManager;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmService;
import com.qq.reader.common.monitor.StatBeaconHelper;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.multiprocess.binderpool.BinderPool;
import com.qq.reader.common.statist.DauMauReportManager;
import com.qq.reader.common.utils.AppIconChangerUtils;
import com.qq.reader.common.utils.HotStartSplashManager;
import com.qq.reader.common.utils.MainActivityTabManager;
import com.qq.reader.common.utils.NoOpReportUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.cservice.bookfollow.BookFollowHelper;
import com.qq.reader.history.HistoryBookmarkHandle;
import com.qq.reader.startup.ReaderStartupManager;
import com.qq.reader.utils.AndroidUiUtils;
import com.qq.reader.utils.TagLogger;
import com.qq.reader.web.multiprocess.FinishH5ProcessReceiver;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.mars.xlog.Log;
import com.tencent.rmonitor.RMonitor;
import com.ixlefen.cooperate.adsdk.db.AdExpireHandler;
import com.ixlefen.push.proxy.YWPushProxyActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

/**
 * 阅读Application
 */
public abstract class AbsReaderApplication extends BaseApplication implements Application.ActivityLifecycleCallbacks {
    /**
     * Simple class names that isExcludedActivity matches as substrings of a full class name; a
     * match hides the audio float window on resume.
     */
    public static final String[] excludedActivityNames;
    private static final String TAG = "AbsReaderApplication";
    public static AbsReaderApplication instance;
    public static boolean isAppInBackgroundFlag = false;
    public static boolean isMainProcessInited = false;
    public static boolean bookFollowInited = false;
    public static boolean isStartupReported = false;
    public static long lastStartTime;
    /**
     * Number of activities that are started but not yet stopped. Its 0/1 boundary defines
     * foreground and background for the whole process, and isAppForeground reads it.
     */
    public static int activityCount = 0;

    static {
        excludedActivityNames = new String[]{"ReaderPageActivity", "AudioBookPlayActivity", "SplashActivity", "ChapterBatDownloadPopupNewActivity", "ChapterBatDownloadActivity","AudioBookDownloadActivity","AdRewardVideoActivity","RewardvideoPortraitADActivity"};
    }

    /**
     * Only incremented in this class, so it counts every resume so far; finishOtherActivities
     * checks it.
     */
    public static int resumedActivityCount = 0;
    public static int createdActivityCount = 0;
    /**
     * Only incremented, so it equals 1 just during the first onActivityCreated of the process;
     * that is how a process launched through the push proxy activity is detected.
     */
    public static int firstCreatedCount = 0;
    public final FinishH5ProcessReceiver finishH5Receiver = new FinishH5ProcessReceiver();
    /**
     * Raw weak reference to the most recently created activity, so holding it does not keep that
     * activity alive.
     */
    public WeakReference lastActivityRef;
    public long foregroundTime;
    public boolean hasPendingStart;
    /**
     * Stays true until initAfterProtocolAgreed starts the startup manager, and is passed to
     * BadgeManager on every resume.
     */
    public boolean needStartupManager = true;
    // init the handler
    public Handler handler = new Handler();
    public TimingLogger timingLogger = new TimingLogger("timing", "timelogger");
    public TagLogger logger = new TagLogger(TAG);

    /**
     * volatile because it is written in onActivityStarted and also inside the task that
     * onActivityStopped posts; it is true until the first start.
     */
    public volatile boolean inBackground = true;
    /**
     * Weak references to created activities, added in onActivityCreated and removed in
     * onActivityDestroyed; being weak, the list never keeps an activity alive.
     */
    public List<WeakReference<Activity>> activityRefs = Collections
            .synchronizedList(new ArrayList<WeakReference<Activity>>());
    /**
     * Lets the tab config fetch tell the first foreground of this instance from later ones.
     */
    public boolean firstForeground = true;

    public AbsReaderApplication() {
        // Set here so getApp works as soon as the platform constructs the application, before
        // onCreate runs.
        instance = this;
    }


    /**
     * 获取Application实例
     */
    public synchronized static AbsReaderApplication getApp() {
        return instance;
    }

    public static void logPushError(Throwable throwable) throws Exception {
        Log.printErrStackTrace(TAG, throwable, "pushHeader", "...");
    }

    public static void disablePlaybackCallback() {
        if (TaskDispatcher.getInstance().getInterceptor() instanceof HeaderInterceptor)
            ((HeaderInterceptor) TaskDispatcher.getInstance().getInterceptor()).setPushEnabled(false);
    }

    /**
     * Schedules a single delayed switch-off of the interceptor's push header. Observable.just
     * emits one value, and delay holds it for getPushHeaderRemainTime() seconds (30 gives 30000
     * ms) on RxJava's computation scheduler. releaseReader then disables the header, and errors go
     * to logPushError. Nothing is scheduled unless the interceptor is a HeaderInterceptor that
     * already has push enabled.
     */
    public static void scheduleDelayedPlayback() {
        if (TaskDispatcher.getInstance().getInterceptor() instanceof HeaderInterceptor) {
            HeaderInterceptor replayer = (HeaderInterceptor) TaskDispatcher.getInstance().getInterceptor();
            if (replayer.getPushEnabled()) {
                Observable.just("").delay(SettingsStore.UserConfig.getPushHeaderRemainTime() * 1000L, TimeUnit.MILLISECONDS).subscribe(value -> releaseReader(replayer, value), AbsReaderApplication::logPushError);
            }
        }
    }

    /**
     * Subscriber callback for scheduleDelayedPlayback; the emitted value is ignored.
     */
    public static void releaseReader(HeaderInterceptor replayer, String value) throws Exception {
        replayer.setPushEnabled(false);

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * 协议同意后需要手动初始化的逻辑
     */
    public void initAfterProtocolAgreed(boolean isFirstInstall) {
        // bookFollowInited is static, so BookFollowHelper is initialised at most once per process,
        // and only on a first install.
        if (!bookFollowInited && isFirstInstall) {
            BookFollowHelper.init(getApplicationContext());
            bookFollowInited = true;
        }
        // needStartupManager belongs to this instance and is cleared before start(), so repeated
        // calls build the startup chain only once.
        if (needStartupManager) {
            needStartupManager = false;
            ReaderStartupManager.getInstance().createByAgreeProtocol(this, false).start();
        }
    }

    /**
     * 关闭除当前Activity外的其它Activity
     */
    public void finishOtherActivities(Activity activity) {
        // resumedActivityCount only grows, so once more than three resumes have been counted this
        // returns without finishing anything.
        if (resumedActivityCount > 3) return;
        // Skips cleared references and activities that are already finishing. A failure in one
        // finish() is logged and the loop moves on to the rest.
        for (WeakReference<Activity> temp : activityRefs) {
            if (temp != null && temp.get() != null && !ActivityUtils2.isActivityFinished(temp.get())) {
                try {
                    if (temp.get() == activity) {
                        continue;
                    }
                    temp.get().finish();
                } catch (Exception e) {
                    Log.printErrStackTrace(TAG, e, null, null);
                }
            }
        }

        // The list is rebuilt to hold only the kept activity, which drops the finished ones before
        // their onActivityDestroyed calls arrive.
        activityRefs.clear();
        activityRefs.add(new WeakReference<Activity>(activity));
    }

    /**
     * 关闭所有Activity
     */
    public void finishAllActivities() {
        for (WeakReference<Activity> temp : activityRefs) {
            if (temp != null && temp.get() != null && !ActivityUtils2.isActivityFinished(temp.get())) {
                try {
                    temp.get().finish();
                } catch (Exception e) {
                    Log.printErrStackTrace(TAG, e, null, null);
                }
            }
        }

        // Emptied at once, so the later onActivityDestroyed calls find nothing to remove and only
        // decrement createdActivityCount.
        activityRefs.clear();
    }

    /**
     * 判断 Activity 名称是否在排除名单中
     *
     * @param activityName 当前 Activity 的全类名
     * @return true 表示在排除列表中，不需要展示悬浮框
     */
    public final boolean isExcludedActivity(String activityName) {
        // A null name counts as not excluded, so the float window path is taken for it.
        if (activityName == null) {
            return false;
        }
        for (String excluded :  excludedActivityNames) {
            // Substring test on the full class name: com.qq.reader.activity.ReaderPageActivity
            // contains ReaderPageActivity and is therefore excluded.
            if (activityName.contains(excluded)) {
                return true;
            }
        }
        return false;
    }

    /**
     * app 进入后台
     */
    public void onAppMovedToBackground() {
        Log.d(TAG, " app moved to background");
        // Only the main process does the background work; any other process logs and returns.
        if (!SysDeviceUtils.isMainProcess2()) {
            Log.d(TAG, " app moved to background->>not main process");
            return;
        }

        PushStateManager.getInstance().onAppBackground();
        AudioPlayController.getInstance().reportListenTime();

        AppConstant.isFromScheme = false;
        BadgeManager.getInstance().setAppBackground(true);
        DauMauReportManager.getInstance().cancelDauInApp();

        if (SexSelectionPrefs.isSexSaved) {
            SexSelectionPrefs.isSexSaved = false;
        }

        SexSelectionPrefs.isSexPromptShown = false;

        DauMauReportManager.getInstance().cancelDauAction();
        HistoryBookmarkHandle.Companion.getInstance().dismissAndClearBookmark();

        // 桌面图标变更
        AppIconChangerUtils.changeAppIcon();

        // Reports the time since the last onAppMovedToForeground, using the foregroundTime set
        // there.
        reportTimeUsage();
    }


    /**
     * app 回到前台
     * <p>
     * app前后台切换
     */
    public void onAppMovedToForeground() {
        Log.d(TAG, "app moved to foreground");
        if (!SysDeviceUtils.isMainProcess2()) {
            Log.d(TAG, " app moved to foreground->>not main process");
            return;
        }
        PushStateManager.getInstance().onAppForeground();
        // Start mark for reportTimeUsage; it is set only in the main process, after the early
        // return.
        foregroundTime = System.currentTimeMillis();
        BadgeManager.getInstance().setAppBackground(false);
        DauMauReportManager.getInstance().reportDauInApp();

        // The ad strategy is checked unless both isShowQueryDialog and
        // isShowApplicationDeclarationDialog report true. AdExpireHandler then decides from the
        // current time whether a new channel request is due.
        if (!SettingsStore.UserConfig.isShowQueryDialog(BaseApplication.getInstance()) || !SettingsStore.UserConfig.isShowApplicationDeclarationDialog(BaseApplication.getInstance())) {
            long curTime = System.currentTimeMillis();
            if (AdExpireHandler.isExpired(curTime)) {//验证一下，是不是要下发新的广告了
                Log.d("AdExpireHandler", "重新拉取广告策略");
                AdvLogicManager.getInstance().requestChannelAdv(true, null);
            } else {
                Log.d("AdExpireHandler", "重新拉取策略不满足下发的间隔条件，不再重新拉取");
            }
        }

        // 处理Tab配置
        MainActivityTabManager.fetchTabConfig(this, null, firstForeground);
        if (firstForeground) {
            firstForeground = false;
        }
    }

    /**
     * Activity创建完成
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Records the activity both as the last created one and for the bulk finish methods.
        lastActivityRef = new WeakReference<>(activity);
        activityRefs.add(new WeakReference<Activity>(activity));
        createdActivityCount++;
        firstCreatedCount++;

        // Only the first activity created in the process can enable the push header, and only if
        // it is the push proxy activity; scheduleDelayedPlayback or disablePlaybackCallback switch
        // it off later.
        if (firstCreatedCount == 1 && activity.getClass() == YWPushProxyActivity.class
                && TaskDispatcher.getInstance().getInterceptor() instanceof HeaderInterceptor)
            ((HeaderInterceptor) TaskDispatcher.getInstance().getInterceptor()).setPushEnabled(true);
    }

    /**
     * Activity已销毁
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes only the first entry that points at this activity; entries whose activity was
        // already collected are skipped, not removed.
        createdActivityCount--;
        Log.i(TAG, "onActivityDestroyed activityCount = " + activityCount + ";activity:" + activity);
        try {
            Log.i(TAG, "onActivityDestroyed remove activity before" + activityRefs.size());
            ListIterator<WeakReference<Activity>> it = activityRefs.listIterator();
            WeakReference<Activity> temp;
            while (it.hasNext()) {
                temp = it.next();
                if (temp != null && temp.get() != null && temp.get() == activity) {
                    Log.d(TAG, "onActivityDestroyed remove activity " + activity);
                    temp.clear();
                    // Removing through the list iterator avoids the
                    // ConcurrentModificationException that removing from the list during iteration
                    // would raise.
                    it.remove();
                    break;
                }
            }
            Log.d(TAG, "onActivityDestroyed remove activity after" + activityRefs.size());
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
        }
        // The float window helper releases this activity even when no list entry matched it.
        AudioFloatManagerHelper.getInstance().releaseForActivity(activity);
    }

    /**
     * Activity已暂停
     */
    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(TAG, "onActivityPaused activityCount = " + activityCount + ";activity:" + activity);
        // Beacon statistics are attached only when network use is allowed.
        if (BaseApplication.Companion.getInstance().isAllowNet()) {
            StatBeaconHelper.getInstance().onAttach(this);
        }
    }

    /**
     * Activity已恢复使用
     */
    @Override
    public void onActivityResumed(Activity activity) {
        Log.i(TAG, "onActivityResumed activityCount = " + activityCount + ";activity:" + activity);
        // The resumed activity becomes the current shown activity, which getTopActivity and
        // reportTimeUsage read.
        setCurrentShowActivity(activity);
        resumedActivityCount++;
        if (BaseApplication.Companion.getInstance().isAllowNet()) {
            StatBeaconHelper.getInstance().onStart(this);
        }
        // The splash activity is left out of badge handling.
        if (activity.getClass() != AppConstant.SplashActivityClass) {
            BadgeManager.getInstance().onActivityResume(activity, needStartupManager);
        }
        HotStartSplashManager.handleActivityResumeSplash(activity);

        // 控制悬浮框显隐
        if (!isExcludedActivity(activity.getClass().getName())) {
            // Resuming ReaderPageActivity hides the float window with View.GONE, while any
            // activity not in the list asks the helper to show it.
            AudioFloatManagerHelper.getInstance().showFloatWindow(activity);
        } else {
            // 在排除列表中，设置为 GONE
            AudioFloatManagerHelper.getInstance().setVisibilityState(View.GONE);
        }
    }

    /**
     * Activity已启动完成
     */
    @Override
    public void onActivityStarted(Activity activity) {
        Log.i(TAG, "onActivityStarted activityCount = " + activityCount + ";activity:" + activity);
        DauMauReportManager.getInstance().reportSurvey("dau_survey_3", AndroidUiUtils.getActivityTag(activity));
        // activityCount is read before its increment, so 0 means this is the first started
        // activity, a move from background to foreground. The transition is skipped while
        // isShowApplicationDeclarationDialog reports true for this activity.
        if (activityCount == 0
                && !SettingsStore.UserConfig.isShowApplicationDeclarationDialog(activity)) {
            android.util.Log.d("push_dau_mau", "后台切前台");
            onAppMovedToForeground();
            DauMauReportManager.getInstance().uploadDauAction();
            NetworkInterceptUtils.refreshNetworkState();
        }
        // Receives the count before the increment.
        DialogFlowManager.updateShowType(activityCount, activity);
        // When A starts the count goes from 0 to 1 and foreground fires. When A opens B, B starts
        // (1 to 2) before A stops (2 to 1), so no background step fires between them.
        activityCount++;
        inBackground = false;
        // The IO task is posted only when isShowQueryDialog reports false. It captures the
        // activity but reports with that activity's application context.
        if (!SettingsStore.UserConfig.isShowQueryDialog(BaseApplication.getInstance())) {
            TaskScheduler.getInstance().addTask(new ReaderIOTask() {
                private static final long serialVersionUID = -459442849671814167L;

                @Override
                public void run() {
                    super.run();
                    BadgeManager.getInstance().setAppBackground(false);
                    NoOpReportUtils.initReport(activity.getApplicationContext());
                }
            });
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.i(TAG, "onActivityStopped activityCount = " + activityCount + ";activity:" + activity);
        // Decremented first so the zero check below sees the count after this stop.
        activityCount--;
        DauMauReportManager.getInstance().reportSurvey("dau_survey_6", AndroidUiUtils.getActivityTag(activity));
        if (activityCount == 0) {
            android.util.Log.d("push_dau_mau", "前台切后台");
            onAppMovedToBackground();
            // Clears the exit-while-reading flag unless the last activity to stop is the reader
            // page.
            if (activity != null && !(activity instanceof ReaderPageActivity)) {
                BookmarkPrefs.setExitWhenReadOrListenBook(false);
            }
        }
        // Stored on every stop, not only on the move to background.
        SettingsStore.setHotStartShowAppStopTime(System.currentTimeMillis());
        if (HistoryBookmarkHandle.Companion.getInstance() != null) {
            // Receives the count after the decrement.
            HistoryBookmarkHandle.Companion.getInstance().onActivityStateChanged(activity, activityCount);
        }
        // The task runs after this callback returns, so inBackground and the badge background flag
        // are set from the state at run time.
        TaskScheduler.getInstance().addTask(new ReaderShortTask() {
            private static final long serialVersionUID = 6784588215374481336L;

            @Override
            public void run() {
                super.run();
                BadgeManager.getInstance().setAppBackground(true);
                inBackground = !ReportManager.isReportBlocked() || !isAppForeground();
                ActiveState.setActive(false);
                HotStartSplashManager.handleActivityStopSplash(activity, inBackground);
            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        try {
            // The cleanup runs only in the web process. unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered, and that exception
            // is caught and logged here.
            if (SysDeviceUtils.isWebProcess()) {
                BinderPool.getInstance(getApplicationContext()).unbindService();
                unregisterReceiver(this.finishH5Receiver);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        System.out.println("System onTerminate");
    }

    public final void reportTimeUsage() {
        long nowTime = System.currentTimeMillis();
        // No event is sent without a foreground start or when the clock went backwards. With
        // foreground at 1000 ms and background at 61000 ms, the duration reported is "60000".
        if (foregroundTime > 0 && nowTime > foregroundTime) {
            long costTime = nowTime - foregroundTime;
            String activityClass = "";
            String ext3 = "";
            if (getCurrentShowActivity() != null) {
                activityClass = getCurrentShowActivity().getClass().getCanonicalName();
                // ext3 carries the online book id only when the current activity is the reader
                // page; otherwise it stays empty.
                if (getCurrentShowActivity() instanceof ReaderPageActivity) {
                    ext3 = ((ReaderPageActivity) getCurrentShowActivity()).getOnlineBookId();
                }
            }
            new StatEvent.StatEventBuilder("timeUsage", "App").setEventId("app_timeUsage")
                    .setExt3(ext3).setDuration(String.valueOf(costTime)).setPageName(activityClass).build().report();
        }
    }


    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The export flags exist only from API level 33. From that level on, a flagless
        // registration gets RECEIVER_EXPORTED; below it, the call passes through unchanged.
        if (Build.VERSION.SDK_INT >= 33) {
            return super.registerReceiver(receiver, filter, RECEIVER_EXPORTED);
        }
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // 只要既没有 EXPORTED 也没有 NOT_EXPORTED，就补加 EXPORTED
        boolean hasExport = (flags & RECEIVER_EXPORTED) != 0;
        boolean hasNotExport = (flags & RECEIVER_NOT_EXPORTED) != 0;
        // A flag the caller set is kept: flags of 0 become RECEIVER_EXPORTED, while
        // RECEIVER_NOT_EXPORTED stays as given.
        if (!hasExport && !hasNotExport) {
            flags |= RECEIVER_EXPORTED;
        }
        return super.registerReceiver(receiver, filter, flags);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver,
                                   IntentFilter filter,
                                   String broadcastPermission,
                                   Handler scheduler) {
        // Same API 33 split as the two-argument overload, with the permission and handler passed
        // through.
        if (Build.VERSION.SDK_INT >= 33) {
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, RECEIVER_EXPORTED);
        }
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver,
                                   IntentFilter filter,
                                   @Nullable String broadcastPermission,
                                   @Nullable Handler scheduler,
                                   int flags) {
        // 同理，确保或者填补 EXPORTED  NOT_EXPORTED 标志
        boolean hasExport = (flags & RECEIVER_EXPORTED) != 0;
        boolean hasNotExport = (flags & RECEIVER_NOT_EXPORTED) != 0;

        // Same defaulting as the three-argument flags overload.
        if (!hasExport && !hasNotExport) {
            flags |= RECEIVER_EXPORTED;
        }
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }

    /**
     * True while at least one activity is started; it is a plain static read of activityCount.
     */
    public static boolean isAppForeground() {
        return activityCount > 0;
    }

    @Override
    public void setUIN() {
        // Reads the login uin from LoginService; a null or empty uin leaves crash reporting and
        // monitoring untouched.
        String uin = ServiceLocator.getService(LoginService.class).getLoginUser().getLoginUin();
        Log.d("Application", "setUIN QQ " + uin);
        if (null == uin || uin.length() <= 0) {
            return;
        }

        // The same uin becomes the crash reporting user id, a monitor property and the RdmService
        // uid.
        CrashReport.setUserId(getApplicationContext(), uin);
        // bugly
        RMonitor.setProperty(102, uin);// rmonitor
        ServiceLocator.getService(RdmService.class).setUid(uin);
    }

    /**
     * Alias for getCurrentShowActivity, which onActivityResumed updates.
     */
    public Activity getTopActivity() {
        return getCurrentShowActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

}
