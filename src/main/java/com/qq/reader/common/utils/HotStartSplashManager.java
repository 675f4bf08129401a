/*
 * Decides, when an activity resumes after the app was stopped, whether to relaunch SplashActivity,
 * show a resume notice on the reader page and clear the web cache. handleActivityStopSplash
 * records the background state in the static runningInBackground flag, and
 * handleActivityResumeSplash reads it. The resume handler first runs a series of early exits, then
 * loads interval rules asynchronously and compares them with elapsed times kept in SettingsStore.
 * Every return path of the resume handler leaves the flag false, so only the first resume after a
 * stop can trigger anything.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.settings.SettingsStore;
import app.share.BgServiceSetting;
import app.hotstart.HotStartPrefs;

import com.qq.reader.AbsReaderApplication;
import com.qq.reader.activity.BpBusinessDeepLinkActivity;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.activity.SplashActivity;
import com.qq.reader.activity.TeenagerModeBookListActivity;
import com.qq.reader.activity.WebPageLoader;
import com.qq.reader.core.config.ConfigManager;
import com.qq.reader.core.utils.ActivityUtils;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.shortvideo.view.ShortVideoActivity;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;

import ad.strategy.AdRuleLoader;
import account.AccountUtils;
import router.Router;
import adrulelistener.AdRuleCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class HotStartSplashManager {

    /**
     * Set by handleActivityStopSplash and read and cleared by handleActivityResumeSplash.
     */
    public static boolean runningInBackground = false;

    public static boolean splashEnabled = true;

    /**
     * SplashActivity是否是无界面直接退出的
     *
     * @param activity SplashActivity
     * @param intent   启动意图
     * @return 是否无界面直接退出的
     */
    public static boolean isDirectSplashFinish(Activity activity, Intent intent) {
        if (intent == null || activity == null) {
            return false;
        }
        // The result depends only on this extra, which this class sets to true when it launches
        // SplashActivity below.
        return intent.getBooleanExtra("direct_splash_finish", false);
    }

    /**
     * activity#onResume中使用，处理启屏逻辑
     *
     * @param activity 处于resume状态的Activity
     */
    public static void handleActivityResumeSplash(Activity activity) {
        Log.d("HotStartShowSplashManager", "handleShowSplashWhenActivityResume: isRunningInBg: " +
                runningInBackground + " activity:" + activity);
        // True when any of the three login or background-service flags is set.
        boolean isRunningBgService = isLoggingIn();
        Log.d("HotStartShowSplashManager", "handleShowSplashWhenActivityResume: isRunningBgService: " + isRunningBgService);
        // This return comes before updateShortVideoState, so this activity never changes the
        // short-video flag.
        if (runningInBackground && activity instanceof TeenagerModeBookListActivity) {
            runningInBackground = false;
            // 青少年模式书单页，直接返回
            return;
        }
        updateShortVideoState(activity);
        // Both login branches clear all three flags, so a login or background-service run
        // suppresses the splash for just one resume.
        if (runningInBackground && isRunningBgService) {
            //如果未开屏，结果正在登陆，更新状态，直接返回。
            runningInBackground = false;
            AccountUtils.setLoggingIn(false);
            BgServiceSetting.setRunningBgService(false);
            HotStartPrefs.setRunningBgService(false);
            return;
        }
        // The background flag is already false on this path, so it is not reset.
        if (!runningInBackground && isRunningBgService) {
            //如果在前台，结果也是仍在登陆，则更新状态，直接返回。
            AccountUtils.setLoggingIn(false);
            BgServiceSetting.setRunningBgService(false);
            HotStartPrefs.setRunningBgService(false);
            return;
        }

        // Past this point, runningInBackground is true and no login is running.
        if (!runningInBackground || activity instanceof SplashActivity) {
            runningInBackground = false;
            // 当前不在后台，或者是SplashActivity，直接返回
            return;
        }
        if (SettingsStore.UserConfig
                .isShowApplicationDeclarationDialog(activity)) {
            // 即将弹出开屏风险提示，不开屏直接返回。
            runningInBackground = false;
            Log.e("HotStartShowSplashManager", "ApplicationDeclarationDialog will show! do not start hot splash!");
            return;
        }
        final long splashBeginTime = SettingsStore.getHotStartShowSplashBeginTime();

        // Both values are milliseconds. intervalBeginTime is measured from the time stored by
        // setSplashInterval; intervalStopTime is measured from the stored app stop time.
        final long intervalBeginTime = System.currentTimeMillis() - splashBeginTime;
        final long stopTime = SettingsStore.getHotStartShowAppStopTime();
        final long intervalStopTime = System.currentTimeMillis() - stopTime;
        boolean finalIsOpen = true;
        // Unless the device always opens the splash, isOpen comes from the "awakeSplashSwitch"
        // remote config. A missing object, or a missing or non-boolean key, gives false.
        if (!DeviceUtils.isAwakeSplashAlwaysOpen()) {
            JSONObject awakeSplashSwitch = ConfigManager.getInstance().getJsonObject("awakeSplashSwitch", null);
            if (awakeSplashSwitch != null) {
                try {
                    finalIsOpen = awakeSplashSwitch.getBoolean("isOpen");
                } catch (JSONException e) {
                    e.printStackTrace();
                    finalIsOpen = false;
                }
            } else {
                finalIsOpen = false;
            }
        }
        // The notice check runs only for the reader page and is independent of the splash decision
        // below, so both callbacks can fire on the same resume.
        if (activity instanceof ReaderPageActivity) {
            final ReaderPageActivity readerPageActivity = (ReaderPageActivity) activity;
            loadNoticeInterval(new NoticeIntervalCallback() {
                @Override
                public void onNoticeIntervalReady(long intervalTime) {
                    Log.d("HotStartShowSplashManager", "hotNoticeWhenActivityResume config %s s, intervalStopTime %s s",
                            intervalTime, intervalStopTime / 1000);
                    // The rule interval is in seconds. Example: an interval of 300 needs at least
                    // 300000 ms since the app stopped.
                    if (intervalStopTime >= intervalTime * 1000) {
                        try {
                            Log.d("HotStartShowSplashManager", "hotNotice try show");
                            if (1 == SettingsStore.getTeenagerMode()) { //青少年模式直接返回
                                return;
                            }
                            readerPageActivity.tryShowHotNotice();
                        } catch (Throwable e) {
                            Log.printErrStackTrace("HotStartShowSplashManager", e, null,
                                    null);
                        }
                    }
                }
            });
        }
        // A final copy is needed because finalIsOpen is reassigned, so the anonymous callback
        // cannot capture it.
        final boolean finalIsOpen1 = finalIsOpen;
        loadSplashInterval(new SplashIntervalCallback() {
            @Override
            public void onSplashIntervalReady(long intervalTime) {
                Log.d("HotStartShowSplashManager", "handleShowSplashWhenActivityResume: finalIsOpen %s , " +
                                "intervalTime %s , intervalBeginTime %s s , intervalStopTime %s s",
                        finalIsOpen1, intervalTime, intervalBeginTime / 1000, intervalStopTime / 1000);
                // isOpen picks which clock to use: when open, time since the app stopped; when
                // closed, time since the last splash began. Example: closed, interval 600, last
                // splash 20 minutes ago gives 1200000 >= 600000, so the splash launches.
                if ((!finalIsOpen1 && intervalBeginTime >= intervalTime * 1000)
                        || (finalIsOpen1 && intervalStopTime >= intervalTime * 1000)) {
                    Log.d("HotStartShowSplashManager", "handleShowSplashWhenActivityResume: " + "start SplashActivity ready to show: ");
                    // When the rule is missing the callback never runs, and ActivityUtils.enabled
                    // keeps its previous value.
                    ActivityUtils.enabled = true;
                    Router.getInstance().build("/main/SplashActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).withBoolean("direct_splash_finish", true).navigation(activity);
                } else {
                    ActivityUtils.enabled = false;
                }
            }
        });

        //唤醒时按间隔清空web缓存
        if (AbsReaderApplication.resumedActivityCount > 2 && intervalBeginTime >= 30 * 60 * 1000) {
            if (System.currentTimeMillis() - SettingsStore.UserConfig.getWebCacheHotSync() > 30 * 60 * 1000) {
                SettingsStore.UserConfig.saveWebCacheHotSync();
                WebPageLoader.clearWebCache();
            }
        }

        runningInBackground = false; //前台
    }

    /**
     * activity#onStop中使用，处理启屏逻辑
     *
     * @param activity activity
     * @param doStop   当前是否停止态
     */
    public static void handleActivityStopSplash(Activity activity, boolean doStop) {
        // The caller's value is written as-is; passing false marks the app as in the foreground.
        runningInBackground = doStop;
        Log.d("HotStartShowSplashManager", "-------------------------------------------------------");
        Log.d("HotStartShowSplashManager", "handleShowSplashWhenActivityStop: isRunningInBg: " + runningInBackground);
        Log.d("HotStartShowSplashManager", "handleShowSplashWhenActivityStop: LoginManager.isLoggingIn: " + isLoggingIn());
    }

    public static boolean isLoggingIn() {
        return AccountUtils.isLoggingIn() || BgServiceSetting.isRunningBgService() || HotStartPrefs.isRunningBgService();
    }

    public static void updateShortVideoState(Activity activity) {
        // Main, Splash and BpBusinessDeepLink activities leave the flag unchanged; every other
        // activity clears it.
        if (activity instanceof ShortVideoActivity) {
            SettingsStore.setNeedForceExposureFeedVideo(true);
        } else if (activity instanceof MainActivity || activity instanceof SplashActivity || activity instanceof BpBusinessDeepLinkActivity) {
            // 切换到Main或SplashActivity时不改变状态
        } else {
            SettingsStore.setNeedForceExposureFeedVideo(false);
        }
    }

    /**
     * 获取唤醒公告时间间隔
     */
    public static void loadNoticeInterval(final NoticeIntervalCallback callback) {
        AdRuleLoader.loadRuleAsync(75L, new AdRuleCallback() {
            @Override
            public void onSuccess(AdBusinessRule rule) {
                // A null rule or a zero interval means the callback is never called, so nothing
                // that depends on it runs.
                if (rule == null || rule.getIntervalTime() == 0L) {
                    Log.i("HotStartShowSplashManager", "没拉到唤醒公告页配置，不显示。");
                    return;
                }
                // The notice callback always runs on the main thread. The splash callback at 558
                // runs on whichever thread the loader calls back on.
                if (SysDeviceUtils.isMainThread()) {
                    callback.onNoticeIntervalReady(rule.getIntervalTime());
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNoticeIntervalReady(rule.getIntervalTime());
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取唤醒开屏时间间隔
     */
    public static void loadSplashInterval(final SplashIntervalCallback callback) {
        AdRuleLoader.loadRuleAsync(31L, new AdRuleCallback() {
            @Override
            public void onSuccess(AdBusinessRule rule) {
                if (rule == null || rule.getIntervalTime() == 0L) {
                    Log.i("HotStartShowSplashManager", "没拉到唤醒开屏配置，不显示唤醒开屏广告。");
                    return;
                }
                callback.onSplashIntervalReady(rule.getIntervalTime());
            }
        });
    }

    /**
     * 设置启屏开始时间
     */
    public static void setSplashInterval(long timeMillis) {
        // Stores the start time that intervalBeginTime is measured from.
        SettingsStore.setHotStartShowSplashBeginTime(timeMillis);
    }

    public interface SplashIntervalCallback {
        void onSplashIntervalReady(long interval);
    }

    public interface NoticeIntervalCallback {
        void onNoticeIntervalReady(long interval);
    }

}
