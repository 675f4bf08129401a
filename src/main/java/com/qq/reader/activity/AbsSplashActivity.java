/*
 * Runs the app's launch screen and routes the launch intent onward. onCreate stops early on low
 * storage or a repeated launcher start; otherwise it builds the splash view and hands control to
 * the subclass through onSplashPrepared. loadSplashPage then reports startup, schedules
 * AppInitTask, decides isShowAd through updateAdShowState, and tells the view whether to load an
 * ad. Leaving happens in jumpToNext2, reached through handler message 200 or onRestart, which
 * opens the main, teenager or scheme target, or posts finishTask with a delay. isJumpingToNext
 * makes the main routing run once, and onDestroy removes any finishTask still queued.
 */
package com.qq.reader.activity;

import app.settings.SettingsStore;
import app.settings.SettingsStore.PayPageConfig;
import app.settings.SettingsStore.UserConfig;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.hongxiu.book.R;
import com.qq.reader.AbsReaderApplication;
import com.qq.reader.OpenBook;
import com.qq.reader.ReaderApplication;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.bookhandle.db.handle.DbCheckManager;
import com.qq.reader.common.dialogflow.DialogFlowManager;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.login.wxapi.WXApiManager;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.LaunchTimeRecorder;
import com.qq.reader.common.monitor.LogMonitor;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.push.PushNotifier;
import com.qq.reader.common.utils.ClickUtils;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.common.utils.SchemeStateHelper;
import com.qq.reader.common.utils.Utility;
import com.qq.reader.common.utils.VersionUtils;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.NotificationUtils;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ImmersiveUtil;
import com.qq.reader.common.utils.HotStartSplashManager;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.config.CloudConfigManager;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.ActivityUtils;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.pluginmodule.ui.fonts.FontHelper;
import com.qq.reader.service.PushService;
import com.qq.reader.startup.TimeRecord;
import com.qq.reader.ServiceLocator;
import com.qq.reader.utils.ReadBookNotifyUtils;
import com.qq.reader.utils.AndroidUiUtils;
import com.qq.reader.utils.TagLogger;
import com.qq.reader.view.SplashWebPage;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.SplashNativeView;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdInitParam;

import badge.BadgeManager;
import app.cover.BookFileLocator;
import helpers.OplusFeatureUtils;
import card.CardEventListener;
import jump.router.ConfigSwitch;
import app.config4.AppConfig;
import app.login.OppoLoginManager;
import app.reader.ReaderSettingsHolder;
import app.report.ReportSenderHolder;
import router.Router;
import app.ad.route.UrlRouter;
import tb.ReadTimeStatistics;
import app.storage.StoragePaths;
import app.suffix.FileSuffix;
import threading.MainThreadRunner;
import compat.WindowCompat2;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

import app.config6.AppPaths;
import app.config6.SexSelectionPrefs;

public abstract class AbsSplashActivity extends ReaderBaseActivity implements CardEventListener {
    /**
     * Static, so it is shared by every instance in the process. loadSplashPage passes it to
     * reportStartup and to the view, and jumpToNext2 parses it as JSON with a "qurl" field for the
     * push action.
     */
    public static String pushData = "";
    /**
     * Static: the first loadSplashPage in a process skips CloudConfigManager.update, and every
     * later splash instance in the same process calls it.
     */
    public static boolean isFirstCloudConfigLoad = true;
    public static boolean isFirstAdInit = true;
    /**
     * Set before super.onCreate, so statSplashStayTime also counts the base class's setup time.
     */
    public long startTime;
    /**
     * Set by onRestart when an ad was to be shown; updateAdShowState then skips the ad and clears
     * it again.
     */
    public boolean isRestartFromAdDetail = false;

    public Context activityContext;
    /**
     * Set true in onStop and not cleared anywhere in this class.
     */
    public boolean isStopped = false;
    /**
     * Run once at the next onResume and then dropped; onDestroy also drops it.
     */
    public Runnable pendingResumeTask;
    public TagLogger logger = new TagLogger("AbsSplashActivity");
    /**
     * Created in createSplashView; its type depends on isNewSplashStyle.
     */
    public ReaderPageController splashView;
    /**
     * Computed by updateAdShowState before loadAdConfig reads it through showSplashAd; onRestart
     * also checks it.
     */
    public boolean isShowAd = false;
    /**
     * Set only in the main routing branch of jumpToNext2. Once it is true, later calls only log
     * and clear queued 200 messages. The skip-splash and widget branches leave it false.
     */
    public boolean isJumpingToNext = false;
    /**
     * Read from the "direct_splash_finish" intent extra. When it is true, AppInitTask skips most
     * setup and startMainActivity skips DialogFlowManager.enablePendingOther.
     */
    public boolean isDirectSplashFinish = false;
    /**
     * Only read here, in updateAdShowState, where a true value suppresses the ad.
     */
    public boolean isSplashAdBlocked = false;
    /**
     * Set in the background branch of checkVersionUpgrade.
     */
    public boolean isUpdateReset = false;
    /**
     * Set when onCreate stops for lack of disk space; no splash view is created in that case.
     */
    public boolean isLowStorage = false;
    /**
     * Cleared by SplashActivity.onStop while the declaration dialog is still to be shown.
     */
    public boolean needCheckPermissonAndRestartApp = true;
    /**
     * jumpToNext2 posts it after 3000 or 6000 ms so the activity stays alive while the target
     * starts. onDestroy removes it so it cannot fire after destruction.
     */
    public Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            AbsSplashActivity.this.finish();
        }
    };

    /**
     * Setup work that loadSplashPage queues on TaskScheduler. The splash interval, ad SDK, start
     * count, brightness, web preload and BookmarkHandle steps run on every launch. The cleanup and
     * upgrade steps run only when isDirectSplashFinish is false.
     */
    public class AppInitTask extends ReaderShortTask {
        private AppInitTask() {
        }

        @Override
        public void run() {
            HotStartSplashManager.setSplashInterval(System.currentTimeMillis());
            AbsSplashActivity.this.initAdSdk();
            CommonConfig.addAppStartoverTime();
            Utility.initBrightness(AbsSplashActivity.this);
            WebPageLoader.preload();
            // A direct-finish splash leaves at once, so the alarm, plugin, version, database,
            // cache and file work is left to a full launch.
            if (!AbsSplashActivity.this.isDirectSplashFinish) {
                // The cancellation is queued as its own task, so it does not hold up the steps
                // below.
                TaskScheduler.getInstance().schedule(new ReaderShortTask() {
                    @Override
                    public void run() {
                        NotificationUtils.cancelDailyAlarm(AbsSplashActivity.this.getApplicationContext());
                        ((NotificationManager) AbsSplashActivity.this.getSystemService("notification")).cancel(11);
                    }
                });
                AbsSplashActivity.this.updatePlugins();
                AbsSplashActivity.this.checkVersionUpgrade();
                AbsSplashActivity.this.verifyDatabase();
                AbsSplashActivity.this.clearDebugCache();
                AbsSplashActivity.this.createNativeDataFile();
                WXApiManager.getInstance().registerApp();
                // Hook for subclasses, called after every step above and only on the full-launch
                // path.
                AbsSplashActivity.this.onInitFinished();
            }
            // Called only for its side effect; the returned handle is not kept.
            BookmarkHandle.getInstance();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.startTime = System.currentTimeMillis();
        this.activityContext = this;
        super.onCreate(savedInstanceState);
        // The low-storage dialog can only be closed with its button, which finishes the activity.
        // The early return skips the view setup, so splashView stays null and onDestroy's null
        // check matters.
        if (Utility.isDiskTouchAppLimit()) {
            this.isLowStorage = true;
            AlertDialogWrapper alertDialog = new AlertDialogWrapper.Builder(this).setTitleText("存储空间不足").setMessage2("请清理存储空间").setPositiveButtonText("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AbsSplashActivity.this.finish();
                }
            }).setCancelableFlag(false).create2();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            return;
        }
        setCutoutMode();
        // When this returns true, the activity has already called finish and no further setup
        // runs.
        if (!finishIfDuplicateLaunch()) {
            initActivity();
            // When ChannelChecker.isOppo() is true on a device outside that family, only the exit
            // dialog appears and onSplashPrepared is never called.
            if (!AndroidUiUtils.isOppoFamilyDevice() && ChannelChecker.isOppo()) {
                showUnsupportedDeviceDialog();
            } else if (OplusFeatureUtils.hasOplusSellModeFeature()) {
                // On devices with the sell-mode feature, every notification channel is silenced
                // before the splash continues.
                disablePushChannels();
                onSplashPrepared();
            } else {
                onSplashPrepared();
            }
        }
    }

    /**
     * Works only on API 28 and above. The changed LayoutParams must be written back with
     * setAttributes, or cutout mode 1 is not applied to the window.
     */
    public final void setCutoutMode() {
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            WindowCompat2.setCutoutMode(lp, 1);
            getWindow().setAttributes(lp);
        }
    }

    /**
     * The direct-finish flag is read before createSplashView, so it is set before any later step
     * reads it.
     */
    public void initActivity() {
        initReaderApplication();
        if (getIntent() != null) {
            this.isDirectSplashFinish = getIntent().getBooleanExtra("direct_splash_finish", false);
        }
        createSplashView();
        disableUseAnimation();
        setFullScreenFlags();
        checkForceExposureVideo();
    }

    /**
     * The view's getState() result becomes the content view. bindActivity gives the view this
     * activity and mHandler.
     */
    public final void createSplashView() {
        if (isNewSplashStyle()) {
            // Only this branch enables the dynamic splash setting.
            this.splashView = new SplashWebPage();
            PayPageConfig.enableDynSplash(this.activityContext);
        } else {
            this.splashView = new SplashNativeView();
        }
        setContentView(this.splashView.getState());
        ScreenModeUtils.applyScreenMode(getWindow().getDecorView());
        this.splashView.bindActivity(this, this.mHandler);
    }

    /**
     * Always false here; a subclass overrides it to get SplashWebPage instead of SplashNativeView.
     */
    public boolean isNewSplashStyle() {
        return false;
    }

    public final void initReaderApplication() {
        // With 3 or more resumed activities, the playback callback is disabled; with 2 or fewer,
        // delayed playback is scheduled.
        if (AbsReaderApplication.resumedActivityCount > 2) {
            AbsReaderApplication.disablePlaybackCallback();
        } else {
            AbsReaderApplication.scheduleDelayedPlayback();
        }
    }

    /**
     * A launcher MAIN intent that arrives while this activity is not the task root means the app's
     * task already exists. Finishing here keeps the splash flow from starting again on top of it.
     * Any exception is printed and treated as "not a duplicate".
     */
    public final boolean finishIfDuplicateLaunch() {
        if (!isTaskRoot()) {
            try {
                Intent mainIntent = getIntent();
                if (mainIntent != null) {
                    String action = mainIntent.getAction();
                    if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals("android.intent.action.MAIN")) {
                        finish();
                        return true;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Second stage of the splash, run after onSplashPrepared. updateAdShowState must come before
     * loadAdConfig, because showSplashAd passes the isShowAd value it computes to the view.
     */
    public void loadSplashPage() {
        FontHelper.initUsedFont();
        ReaderApplication.getReaderInstance().initAfterProtocolAgreed(true);
        Utility.resumeNetWork();
        LogMonitor.logIntent(getIntent(), AppConfig.pendingUrl, null);
        reportStartup(getIntent(), pushData);
        // AppInitTask runs on the scheduler, so the rest of this method does not wait for it.
        TaskScheduler.getInstance().schedule(new AppInitTask());
        updateAdShowState();
        if (this.splashView != null) {
            this.splashView.showMessage(pushData);
        }
        setIsShowNightMask(false);
        ReaderSettingsHolder.isSetFromSplashActivity = true;
        onSplashCreated();
        if (!isFirstCloudConfigLoad) {
            CloudConfigManager.getInstance().update();
        }
        isFirstCloudConfigLoad = false;
        loadAdConfig();
        if (!ChannelChecker.isHongxiu()) {
            // AppInitTask also calls WebPageLoader.preload, so on these channels it is called
            // twice.
            WebPageLoader.preload();
        }
        app.channel2.ChannelTabInfoManager.loadChannelTabInfo();
    }

    public void onSplashCreated() {
    }

    public final boolean isLauncherIntent(String action, Intent intent) {
        // The action match ignores case and also needs the launcher category. For example,
        // "android.intent.action.main" with CATEGORY_LAUNCHER passes.
        if (action == null || !action.equalsIgnoreCase("android.intent.action.MAIN") || !intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            return false;
        }
        return true;
    }

    public final boolean isRestartIntent(String action, Intent intent) {
        // The intent argument is not used; only an exact action match counts.
        return action != null && "action_restart_by_self".equals(action);
    }

    /**
     * Sends the time since onCreate began. For example, startTime 1000 and a current time of 3500
     * send the value "2500".
     */
    public final void statSplashStayTime() {
        long timeConsuming = System.currentTimeMillis() - this.startTime;
        StringBuilder sb = new StringBuilder();
        sb.append("statSplashEvent timeConsuming:");
        sb.append(timeConsuming);
        Log.i("AbsSplashActivity", sb.toString());
        StatEvent event = new StatEvent.Builder("StayTime", "welcome").setEventKey("welcome_logo_StayTime").setCategory("logo").setValue("" + timeConsuming).build();
        event.send();
    }

    public final void initAdSdk() {
        // isFirstAdInit is cleared even when isSupported() is false. The 17/2 arguments therefore apply only
        // if isSupported() was true on the very first call.
        if (AdManager.getInstance().isSupported()) {
            // After the first call, the position status is set to (31, Integer.MAX_VALUE); on a
            // supported first call it is (17, 2).
            long pid = 31;
            int status = Integer.MAX_VALUE;
            if (isFirstAdInit) {
                pid = 17;
                status = 2;
            }
            AdManager.getInstance().setPositionStatus(pid, status);
        }
        isFirstAdInit = false;
        if (ChannelChecker.isOppo()) {
            // Only the isOppo() channel passes parameters: the device id, zero coordinates, the
            // login channel as key, and a secret decrypted at run time. Other channels pass null.
            AdInitParam adInitParam = new AdInitParam();
            adInitParam.setImei(SysDeviceUtils.getDeviceId2());
            adInitParam.setLat(0.0d);
            adInitParam.setLng(0.0d);
            adInitParam.setOapsKey(OppoLoginManager.getLoginChannel());
            adInitParam.setOapsSecret(app.crypto.AesCrypto.decryptAesAlt2("d5e5f23e1f1c7e51dc4bf652b14f29eff68fa28803da9cf7156664c4017987730868d5429de801ac2a0ad244d5b3aa9d"));
            AdManager.getInstance().init(BaseApplication.getInstance(), adInitParam);
        } else {
            AdManager.getInstance().init(BaseApplication.getInstance(), null);
        }
    }

    public final void reportStartup(Intent intent, String str) {
        // Errors while reading the push extras are printed and swallowed, so the startup events
        // below are still sent.
        try {
            if (intent != null && intent.getBooleanExtra("isFromPush", false)) {
                String pushMsg = intent.getStringExtra("message");
                ClickUtils.statPushClick(pushMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatisticsManager.getInstance();
        StatisticsManager.statEvent("event_reader", null, 1);
        RdmServiceHelper.stat("event_startup", null);
        // Shares ReadTimeStatistics.startupEventReported with onStart. event_startup2 is sent only while the
        // flag is still false, by whichever runs first.
        if (!ReadTimeStatistics.startupEventReported) {
            RdmServiceHelper.stat("event_startup2", null);
            ReadTimeStatistics.startupEventReported = true;
        }
        PushNotifier.instance.handleIntent(intent, str);
    }

    /**
     * Replays a value stored under the key as survey records, then clears it. With no value
     * stored, nothing is sent and nothing is cleared. Exceptions are caught, so the next key in
     * RestoreSurveyTask still runs.
     */
    public final void restoreSurveyData(String key) {
        try {
            String status = (String) ReportSenderHolder.getStoredValue(this, key, "");
            if (!TextUtils.isEmpty(status)) {
                String[] ids;
                String index;
                if (status.contains("-")) {
                    // For example, "3-7" gives two records, "3" and "7". String.split drops
                    // trailing empties, so "3-" gives only "3", while "-3" also sends an empty
                    // index.
                    ids = status.split("-");
                    int count = ids.length;
                    int k = 0;
                    while (k < count) {
                        index = ids[k];
                        ReportSenderHolder.submitRecord(ReportSenderHolder.buildSurveyRecord(key, "", "", "", "", "", index));
                        k++;
                    }
                } else {
                    ReportSenderHolder.submitRecord(ReportSenderHolder.buildSurveyRecord(key, "", "", "", "", "", status));
                }
                ReportSenderHolder.clearStoredValue(this, key, "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Teenager mode shows no splash ad. dispatchSplashAd runs either way; when isSupported() is false the
     * channel ad config is requested again as well.
     */
    public final void loadAdConfig() {
        if (SettingsStore.getTeenagerMode() == 1) {
            return;
        }
        if (AdManager.getInstance().isSupported()) {
            dispatchSplashAd();
            return;
        }
        dispatchSplashAd();
        Log.i("AbsSplashActivity", "开屏广告位配置不存在，重新拉取广告配置");
        AdvLogicManager.getInstance().requestChannelAdv(SexSelectionPrefs.isFemaleSelected, null);
    }

    public final void updateAdShowState() {
        if (ChannelChecker.isHongxiu()) {
            // Sending 200 makes handleMessageImp call jumpToNext2 later on the handler's looper,
            // after loadSplashPage has returned.
            if (this.isSplashAdBlocked || AbsReaderApplication.isAppInBackgroundFlag || this.isRestartFromAdDetail || !AdvLogicManager.getInstance().isShowAllAdv()) {
                this.mHandler.sendEmptyMessage(200);
                this.isRestartFromAdDetail = false;
                this.isShowAd = false;
            } else {
                this.isShowAd = true;
            }
        } else {
            boolean isCheckSex;
            // isCheckSex is true when the sex guide was shown, when male is selected, or when
            // female is selected on a channel other than isHonorOrHuawei. For example, an
            // isHonorOrHuawei channel with only female selected gives false.
            if (SexSelectionPrefs.isSexGuideShown || ((!ChannelChecker.isHonorOrHuawei() && SexSelectionPrefs.isFemaleSelected) || SexSelectionPrefs.isMaleSelected)) {
                isCheckSex = true;
            } else {
                isCheckSex = false;
            }
            // Any one condition drops the ad. This branch also lets ConfigSwitch skip the ad for
            // the launch intent.
            if (this.isSplashAdBlocked || AbsReaderApplication.isAppInBackgroundFlag || this.isRestartFromAdDetail || !AdvLogicManager.getInstance().isShowAllAdv() || (getIntent() != null && ConfigSwitch.shouldSkipSplashAd(getIntent())) || isCheckSex) {
                this.mHandler.sendEmptyMessage(200);
                this.isRestartFromAdDetail = false;
                this.isShowAd = false;
            } else {
                this.isShowAd = true;
            }
        }
        // Teenager mode overrides both branches. If 200 was already sent, two are queued; the
        // first one handled runs jumpToNext2, which removes the other.
        if (SettingsStore.getTeenagerMode() == 1) {
            this.mHandler.sendEmptyMessage(200);
            this.isShowAd = false;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("isShowAd ");
        sb.append(this.isShowAd);
        android.util.Log.i("AbsSplashActivity", sb.toString());
    }

    public final boolean isSkipSplashUrl() {
        // Needs BadgeManager enabled and a pending URL whose "sk_main" query value is exactly "1".
        // For example, "...?sk_main=1" gives true and "sk_main=0" gives false.
        if (!BadgeManager.getInstance().isEnabled()) {
            return false;
        }
        String url = AppConfig.pendingUrl;
        if (!TextUtils.isEmpty(url)) {
            String isSkipSplash = Uri.parse(url).getQueryParameter("sk_main");
            if (!(TextUtils.isEmpty(isSkipSplash) || !isSkipSplash.equals("1"))) {
                return true;
            }
        }
        return false;
    }

    public final boolean isDesktopWidgetIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        // Matches only the widget click action, compared exactly.
        return "com.qq.reader.clickwidget".equals(intent.getAction());
    }

    public final boolean isWebPageIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        String scheme = intent.getScheme();
        // The scheme must equal UrlRouter.SCHEME and the host must be "webpage".
        if (scheme == null || !scheme.equals(UrlRouter.SCHEME) || !"webpage".equals(intent.getData().getHost())) {
            return false;
        }
        return true;
    }

    public final void jumpToNext2() {
        String action;
        StringBuilder sb = new StringBuilder();
        sb.append(" jumpToNext() called ");
        sb.append(" isJumpingToNext = ");
        sb.append(this.isJumpingToNext);
        Log.d("AbsSplashActivity", sb.toString());
        // Removes a queued 200 so a direct call, such as from onRestart, is not followed by a
        // second run from the handler.
        if (this.mHandler.hasMessages(200)) {
            this.mHandler.removeMessages(200);
        }
        if (!this.isJumpingToNext) {
            statSplashStayTime();
            TimeRecord.recordTimeStartByTag();
            TimeRecord.recordTimeEnd(TimeRecord.TAG_AD_STARTUP);
            LaunchTimeRecorder.splashEndTime = LaunchTimeRecorder.currentTimeOrNegative();
            LaunchTimeRecorder.enabled = true;
            boolean isTeenagerModeOn = SettingsStore.getTeenagerMode() == 1;
            // With a skip-splash URL and network interception on, the badge is shown and the
            // activity finishes 3 s later. isJumpingToNext is not set here.
            if (!isTeenagerModeOn && isSkipSplashUrl() && NetworkInterceptUtils.isNetReqInterceptOn()) {
                BadgeManager.getInstance().showBadge(this);
                LaunchTimeRecorder.appendExtraMsg("假透传，闪屏页要减3s");
                this.mHandler.postDelayed(this.finishTask, 3000L);
            } else if (!isTeenagerModeOn && isDesktopWidgetIntent()) {
                // The read-bar request and the recent-book guide are set only when this is the
                // single resumed activity.
                if (AbsReaderApplication.resumedActivityCount == 1) {
                    ReadBookNotifyUtils.requestReadBarNotification();
                    UserConfig.setReadRecentBookGuide(true);
                }
                LaunchTimeRecorder.appendExtraMsg("桌面组件，闪屏页要减3s");
                ConfigSwitch.openTarget(this, getIntent());
                this.mHandler.postDelayed(this.finishTask, 3000L);
            } else {
                // Set before routing, so any later call stops at the guard above, even when
                // routing ends in a plain finish.
                this.isJumpingToNext = true;
                Intent startIntent = getIntent();
                if (startIntent != null) {
                    action = startIntent.getAction();
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("startIntent action");
                    sb2.append(action);
                    Log.d("AbsSplashActivity", sb2.toString());
                    boolean skipSplashPage = false;
                    // Launcher starts and self-restarts always go to the teenager list or to
                    // MainActivity with a fresh intent, never the original one.
                    if (isLauncherIntent(action, startIntent) || isRestartIntent(action, startIntent)) {
                        if (isTeenagerModeOn) {
                            startTeenagerModeActivity();
                            return;
                        } else {
                            startMainActivity(new Intent());
                            return;
                        }
                    } else if (action == null || !AndroidUiUtils.containsIgnoreCase(action, AppPaths.shortcutIds)) {
                        try {
                            AppConstant.isFromScheme = true;
                            // A hot start that HotStartSplashManager marks as direct-finish closes
                            // with the exit animation and opens nothing.
                            if (HotStartSplashManager.isDirectSplashFinish(this, startIntent)) {
                                finishWithExitAnimation();
                                return;
                            }
                            if (isTeenagerModeOn) {
                                startTeenagerModeActivity();
                                return;
                            }
                            if (!TextUtils.isEmpty(action)) {
                                PushService pushService;
                                if (action.equals("com.qq.reader.oppo.push") && !TextUtils.isEmpty(pushData)) {
                                    // getString throws JSONException when "qurl" is missing. The
                                    // catch below logs it and the activity simply finishes.
                                    String oppoPushUrl = new JSONObject(pushData).getString("qurl");
                                    String isSkipSplash = Uri.parse(oppoPushUrl).getQueryParameter("sk_main");
                                    // Only "nativepage/client/readepage" links keep launch timing,
                                    // recorded with source 2. Any other link turns timing off with
                                    // source -1.
                                    if (TextUtils.isEmpty(oppoPushUrl) || !oppoPushUrl.contains("nativepage/client/readepage")) {
                                        LaunchTimeRecorder.from = -1;
                                        LaunchTimeRecorder.enabled = false;
                                    } else {
                                        LaunchTimeRecorder.from = 2;
                                        LaunchTimeRecorder.appendExtraMsg("scheme:" + oppoPushUrl);
                                    }
                                    // sk_main=1 hands the push to the push service and marks the
                                    // scheme as handled. This skips the dispatchScheme step below.
                                    if (!TextUtils.isEmpty(isSkipSplash) && isSkipSplash.equals("1")) {
                                        pushService = (PushService) Router.getInstance().build("/appcommon/push/actionHandle").navigation();
                                        skipSplashPage = true;
                                        pushService.doAction(pushData, "OPPO_PUSH", this);
                                        SchemeStateHelper.markHandled(true);
                                    }
                                }
                            }
                            // A web page intent from a logged-in user opens its target directly
                            // and skips MainActivity.
                            if (isWebPageIntent() && ServiceLocator.getService(LoginService.class).isLogin()) {
                                Log.i("AbsSplashActivity", "skip MainActivity for h5");
                                ConfigSwitch.openTarget(this, startIntent);
                                SchemeStateHelper.markHandled(true);
                                finishWithExitAnimation();
                                return;
                            }
                            if (!skipSplashPage) {
                                ConfigSwitch.dispatchScheme(this, startIntent);
                                // Unless ConfigSwitch says to finish now, the activity stays open
                                // 6 s after dispatch, then finishTask closes it.
                                if (!ConfigSwitch.isFinishImmediately(startIntent)) {
                                    if (!(this.mHandler == null || this.finishTask == null)) {
                                        this.mHandler.postDelayed(this.finishTask, 6000);
                                    }
                                    return;
                                }
                            }
                            // The push action closes with the exit animation. Other actions, and
                            // any exception above, reach the plain finish() below.
                            if (action != null && action.equalsIgnoreCase("com.qq.reader.oppo.push")) {
                                finishWithExitAnimation();
                                return;
                            }
                        } catch (Exception e) {
                            Log.printErrStackTrace("AbsSplashActivity", e, null, null);
                            e.printStackTrace();
                        }
                        finish();
                        return;
                    } else if (isTeenagerModeOn) {
                        startTeenagerModeActivity();
                        return;
                    } else {
                        Log.d("AbsSplashActivity", "isInStringArray fromjump ");
                        AppConstant.isFromScheme = true;
                        // Shortcut actions forward the original intent, with "fromjump" added, to
                        // MainActivity.
                        startIntent.putExtra("fromjump", true);
                        startIntent.setClass(this.activityContext, MainActivity.class);
                        startActivity(startIntent);
                        finish();
                        return;
                    }
                }
                // Reached only when getIntent() returned null; isJumpingToNext is already true, so
                // nothing is routed later.
                Log.e("SplashActivity", "intent is null");
                finish();
            }
        }
    }

    public final void startTeenagerModeActivity() {
        Intent teenagerModeStartIntent = new Intent();
        teenagerModeStartIntent.setClass(this.activityContext, TeenagerModeBookListActivity.class);
        startActivity(teenagerModeStartIntent);
        finish();
    }

    /**
     * Sets the exit transition before finishing. It calls super.finish(), so any subclass override
     * of finish() is skipped.
     */
    public final void finishWithExitAnimation() {
        overridePendingTransition(0, R.anim.push_finish);
        super.finish();
    }

    public void startMainActivity(Intent intent) {
        // isTeenager is true only when the value is between 1 and 3. A stored gtype outside 1..5
        // is replaced by that value. For example, like=2 with gtype=0 stores 2 and passes true.
        int gtype = CommonConfig.getWebUserLike();
        boolean isTeenager = gtype < 4 && gtype > 0;
        int ctype = CommonConfig.getWebUserGtype();
        if (ctype > 5 || ctype <= 0) {
            CommonConfig.setWebUserGtype(gtype);
        }
        intent.setClass(this.activityContext, MainActivity.class);
        // A selected female preference marks every start as a first open today and resets the
        // upgrade-checked flag.
        if (Utility.isFirstOpenToday(this.activityContext) || SexSelectionPrefs.isFemaleSelected) {
            intent.putExtra("IS_FIRST_OPEN_TODAY", true);
            CommonConfig.setCheckedUpgrade(false);
        }
        if (Utility.isOpenNewToday(this.activityContext)) {
            intent.putExtra("IS_OPEN_NEW_TODAY", true);
        }
        if (!this.isDirectSplashFinish) {
            DialogFlowManager.enablePendingOther();
        }
        intent.putExtra(SexSelectionPrefs.selectedSexKey, isTeenager);
        startActivity(intent);
        // Both transition ids are 0, so the switch to MainActivity has no animation.
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Only sets the setting when the extra is present; it never clears it. getIntent() is not
     * null-checked here.
     */
    public final void checkForceExposureVideo() {
        if (getIntent().hasExtra("forceExposureVideo")) {
            SettingsStore.setNeedForceExposureFeedVideo(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any request code other than 100011 opens the main activity through the router first;
        // every result finishes the splash.
        if (requestCode != 100011) {
            Router.getInstance().build("/main/mainActivity").navigation(this);
        }
        finish();
    }

    /**
     * Final and empty, so the call in checkVersionUpgrade does nothing and subclasses cannot
     * change it.
     */
    public final void onVersionChecked() {
    }

    public void onInitFinished() {
    }

    @Override
    public void onDestroy() {
        // splashView is null when onCreate stopped for low storage.
        if (this.splashView != null) {
            this.splashView.reset();
        }
        if (this.mHandler != null && this.finishTask != null) {
            this.mHandler.removeCallbacks(this.finishTask);
        }
        this.pendingResumeTask = null;
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Ignored entirely when isVivo() is true and either declaration dialog is still to be
        // shown.
        if (!ChannelChecker.isVivo() || !(UserConfig.isShowApplicationDeclarationDialog(this) || UserConfig.isShowPermissionDeclarationDialog(this))) {

            try {
                StringBuilder sb = new StringBuilder();
                sb.append("onNewIntent() called with: intent = [");
                sb.append(intent);
                sb.append("]");
                Log.d("AbsSplashActivity", sb.toString());
                if ("android.intent.action.VIEW".equals(intent.getAction())) {
                    OpenBook.handleIntent(intent, this);
                }
            } catch (Exception ex) {
                Log.printErrStackTrace("AbsSplashActivity", ex, null, null);
                ex.printStackTrace();
            } finally {
                // In finally, so the activity closes 1.5 s later even when opening the book
                // throws.
                getHandler().postDelayed(() -> finishSelf(), 1500);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the shared ActivityUtils flag each time this activity pauses.
        if (ActivityUtils.enabled) {
            ActivityUtils.enabled = false;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        StringBuilder sb = new StringBuilder();
        sb.append("onRestart() called isShowAd:");
        sb.append(this.isShowAd);
        sb.append(" isRestartFromAdDetail:");
        sb.append(this.isRestartFromAdDetail);
        Log.d("AbsSplashActivity", sb.toString());
        // Coming back while an ad was to be shown sets isRestartFromAdDetail and routes on. A
        // later updateAdShowState then skips the ad.
        if (this.isShowAd) {
            this.isRestartFromAdDetail = true;
            jumpToNext2();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtility.printStartupLog("AbsSplashActivity onResume over");
        Log.d("AbsSplashActivity", "onResume() called");
        // Cleared after it runs, so a task set once runs on one resume only.
        if (this.pendingResumeTask != null) {
            this.pendingResumeTask.run();
            this.pendingResumeTask = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!ReadTimeStatistics.startupEventReported) {
            RdmServiceHelper.stat("event_startup2", null);
            ReadTimeStatistics.startupEventReported = true;
        }
        Log.d("AbsSplashActivity", "onStart() called");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops a queued 200 so routing does not start while the activity is stopped; onRestart
        // starts it again when isShowAd is true.
        if (this.mHandler.hasMessages(200)) {
            this.mHandler.removeMessages(200);
        }
        this.isStopped = true;
        Log.d("AbsSplashActivity", "onStop() called");
    }

    public final void setFullScreenFlags() {
        // Fullscreen with translucent status and navigation bars is used only when immersive mode
        // is off.
        if (!ImmersiveUtil.isImmersiveEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public final void clearDebugCache() {
        // Runs only when female is selected and the clear-cache setting is on. It resets the
        // setting afterwards, so the clearing happens once per setting.
        if (SexSelectionPrefs.isFemaleSelected && SettingsStore.UserConfig.isClearCache()) {
            FileUtils.clearFolder(new File(AppConstant.CACHE_ROOT_PATH), false);
            String separator = File.separator;
            // Clears the "stat" folder under the app's external files directory, as well as the
            // cache root.
            FileUtils.clearFolder(new File(getExternalFilesDir(null) + separator + "stat" + separator), false);
            SettingsStore.UserConfig.setClearCache(false);
        }
    }

    public final void disablePushChannels() {
        try {
            // Channels exist only on API 26 and above. Each one is re-registered with importance
            // 0, IMPORTANCE_NONE. Errors are logged, not thrown.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
                for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
                    channel.setImportance(0);
                    notificationManager.createNotificationChannel(channel);
                }
            }
        } catch (Exception ex) {
            Log.e("AbsSplashActivity", "disablePushChannels error", ex);
        }
    }

    public final void createNativeDataFile() {
        File nativedata = new File(StoragePaths.offlineImgCacheDir);
        // The asset folder is copied only when the target path does not exist yet.
        if (!nativedata.exists()) {
            try {
                FileUtils.copyAsset("nativedata", nativedata.getAbsolutePath());
            } catch (IOException e) {
                Log.printErrStackTrace("AbsSplashActivity", e, null, null);
                e.printStackTrace();
            }
        }
    }

    public final void migrateBookFiles() {
        for (Mark mark : BookmarkHandle.getInstance().getAllMarks()) {
            File newFile;
            File oldFile;
            long bookId = mark.getBookId();
            String bookShortName = mark.getBookShortName();
            // Books with an id use the id as the old cover name, for example bookDir + "123" +
            // coverSuffix; the others use the short name.
            if (bookId > 0) {
                oldFile = new File(BookFileLocator.bookDir + bookId + FileSuffix.coverSuffix);
                newFile = BookFileLocator.resolveCoverFile(1, mark.getImageURI(), null);
            } else {
                oldFile = new File(BookFileLocator.bookDir + bookShortName + FileSuffix.coverSuffix);
                newFile = BookFileLocator.resolveCoverFile(1, null, bookShortName);
            }
            // Renames only when a new path exists, nothing is there yet, and the old file is
            // present; otherwise the old file stays.
            if (!(newFile == null || newFile.exists() || !oldFile.exists())) {
                oldFile.renameTo(newFile);
            }
        }
    }

    public final void checkVersionUpgrade() {
        // A restart from the background clears the stored update info and sets hasShownGuide,
        // which leads to createShortcut at the end.
        if (AbsReaderApplication.isAppInBackgroundFlag) {
            this.isUpdateReset = true;
            FileUtils.deleteDirectory(new File(AppPaths.new4ConceptFile));
            AppPaths.hasShownGuide = true;
            UserConfig.setNightModeTip(getApplicationContext(), true);
            CommonConfig.setUpdateCode(0);
            CommonConfig.setUpdateUrl("");
            CommonConfig.setUpdateInfo("");
            CommonConfig.setUpdateVersion("");
        } else {
            int updateCode = 0;
            AppPaths.hasShownGuide = false;
            updateCode = CommonConfig.getUpdateCode();
            // On a first run, the stored update code is reset, so old update data is not loaded
            // into CommonConfig.
            if (Utility.isFirstRead(this, "first_run")) {
                CommonConfig.setUpdateCode(0);
                updateCode = 0;
            }
            if (updateCode == 1) {
                CommonConfig.update_code = updateCode;
                CommonConfig.update_url = CommonConfig.getUpdateUrl();
                CommonConfig.update_info = CommonConfig.getUpdateInfo();
                CommonConfig.update_version = CommonConfig.getUpdateVersion();
            }
        }
        VersionUtils.checkVersionUpgrade(this);
        onVersionChecked();
        Utility.checkVersion();
        if (AbsReaderApplication.isAppInBackgroundFlag) {
            AbsReaderApplication.isAppInBackgroundFlag = false;
            CommonConfig.setBrightness(false);
        } else if (Utility.isFirstRead(this, "first_run")) {
            int version = Utility.getVersion(this, "first_run");
            if (version == 0) {
                CommonConfig.setBrightness(false);
            }
            // The thresholds apply only to a nonzero version. For example, 10035 runs the file
            // migration but leaves isNetworkWifi unset, and 10030 does both.
            if (!(version == 0 || version > 10032)) {
                AppPaths.isNetworkWifi = true;
            }
            if (!(version == 0 || version > 10040)) {
                migrateBookFiles();
            }
        }
        // The flag is cleared before the broadcast, so a second call does not create the shortcut
        // again.
        if (AppPaths.hasShownGuide) {
            AppPaths.hasShownGuide = false;
            createShortcut();
        }
    }

    public final void verifyDatabase() {
        // Runs the bookmark check and the database check only when isFirstRead reports true for
        // its own key.
        if (Utility.isFirstRead(this, "first_check_db_update")) {
            BookmarkHandle.getInstance().verifyBookmarks();
            Log.e("AbsSplashActivity", "doDBVerify");
            DbCheckManager.getInstance().verify(null);
        }
    }

    public final void createShortcut() {
        // Uses the launcher install-shortcut broadcast with duplicates turned off. The shortcut
        // starts the splash class with MAIN and LAUNCHER, so jumpToNext2 treats it as a launcher
        // start.
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutintent.putExtra("android.intent.extra.shortcut.NAME", CommonUtility.getStringById(com.qq.e.R.string.app_name));
        shortcutintent.putExtra("duplicate", false);
        shortcutintent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon));
        Intent shortcutfinalIntent = new Intent(getApplicationContext(), AppConstant.SplashActivityClass);
        shortcutfinalIntent.setAction("android.intent.action.MAIN");
        shortcutfinalIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutintent.putExtra("android.intent.extra.shortcut.INTENT", shortcutfinalIntent);
        sendBroadcast(shortcutintent);
    }

    public final void updatePlugins() {
        // Both updates use the application context rather than the activity.
        Utility.updateForPlugin(this.activityContext.getApplicationContext());
        Utility.updateForColumn(this.activityContext.getApplicationContext());
    }

    /**
     * Replaces any task that has not run yet; it runs at the next onResume.
     */
    public void setPendingResumeTask(Runnable task) {
        this.pendingResumeTask = task;
    }

    public final void dispatchSplashAd() {
        // setLoading must run on the UI thread, so calls from other threads are posted with
        // runOnUiThread.
        if (MainThreadRunner.isMainThread()) {
            showSplashAd();
        } else {
            runOnUiThread(() -> showSplashAdOnUiThread());
        }
    }

    public final void showSplashAd() {
        if (this.splashView != null) {
            // Passes the isShowAd value from updateAdShowState; without a view, nothing happens.
            this.splashView.setLoading(this.isShowAd);
        }
    }

    /**
     * Blocking dialog that cannot be cancelled; its only button finishes the activity. The text is
     * 14 sp, has 20 dp top padding and is centred horizontally.
     */
    public final void showUnsupportedDeviceDialog() {
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
        TextView textView = new TextView(this.activityContext);
        textView.setText("本应用暂不支持当前设备");
        textView.setTextSize(2, 14.0f);
        textView.setTextColor(this.activityContext.getResources().getColor(R.color.black));
        textView.setPadding(0, DisplayUtils.dpToPx(this.activityContext, 20.0f), 0, 0);
        textView.setGravity(1);
        builder.setContentView(textView);
        builder.setCancelableFlag(false);
        builder.setPositiveButtonText("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AbsSplashActivity.this.finish();
            }
        });
        builder.create2().show();
    }

    /** Implemented by subclasses to continue the splash flow once the activity is set up. */
    public abstract void onSplashPrepared();

    /**
     * CardEventListener callbacks: the bundle is ignored, and the activity itself is the source.
     */
    @Override
    public void doFunction(Bundle bundle) {
    }

    @Override
    public Activity getFromActivity() {
        return this;
    }

    @Override
    public boolean handleMessageImp(Message msg) {
        switch (msg.what) {
            case 20:
                Bundle bundle = (Bundle) msg.obj;
                // Below API 23, message 20 is dropped but still counts as handled.
                if (Build.VERSION.SDK_INT >= 23) {
                    showFragmentDialog(801, bundle);
                }
                return true;
            case 200:
                ReaderApplication.getReaderInstance().timingLogger.addSplit("MESSAGE_HANDLE_DISMISS start");
                // After routing, control falls through to the base handler instead of returning
                // here.
                jumpToNext2();
                break;
        }
        return super.handleMessageImp(msg);
    }

    @Override
    public boolean handleGestureBar() {
        return true;
    }

    // Swallows the Home key code; every other key is left unhandled.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 3) {
            return true;
        }
        return false;
    }

    /**
     * Used by onNewIntent's delayed close.
     */
    private void finishSelf() {
        finish();
    }

    private void showSplashAdOnUiThread() {
        showSplashAd();
    }
}
