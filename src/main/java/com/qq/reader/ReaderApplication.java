/*
 * Application entry point: attachBaseContext starts launch-time recording and sets the log level,
 * and onCreate initialises MMKV and the startup manager before wiring app components.
 * initAppComponents enables networking and runs post-agreement setup only when one of the two
 * consent dialogs is no longer due, and it always registers the login, logout, privacy and
 * screen-state receivers. Login callbacks set the shared LoginStatus, upload the push token and
 * refresh ad material; logout broadcasts refresh ads and unbind push. getReaderInstance returns
 * the static instance set in the constructor.
 */
package com.qq.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hongxiu.book.R;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.monitor.LaunchTimeRecorder;
import com.qq.reader.common.monitor.performance.LaunchTimeReporter;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.push.PushTokenUploader;
import com.qq.reader.common.push.YWPushHelper;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.common.utils.PrivacyAdUtils;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.startup.ReaderStartupManager;
import com.qq.reader.startup.TimeRecord;
import com.qq.reader.utils.FixBookShelfUnpublishHelper;
import com.qq.reader.utils.WebViewHelper;
import com.tencent.mars.xlog.Log;
import com.tencent.mmkv.MMKV;

import app.login.LoginCallback;
import app.login.OtherLoginHelper;
import loginstatus.LoginStatus;
import app.settings.EnvironmentFlags;
import app.settings.SettingsStore.UserConfig;
import app.config6.SexSelectionPrefs;
import com.ixlefen.adsdk.constant.AdLogicSetting;

import me.weishu.reflection.Reflection;

public class ReaderApplication extends AbsReaderApplication implements LoginCallback {

    public ReaderApplication(){

        super();
        // The instance is stored in the constructor, so getReaderInstance works before attachBaseContext
        // and onCreate run.
        instance=this;
    }

    /**
     * Synchronization only guards this read; the instance itself was assigned in the constructor.
     */
    public synchronized static ReaderApplication getReaderInstance() {
        return (ReaderApplication)instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        // 启动耗时记录
        LaunchTimeRecorder.enabled=true;
        // Marks this launch as type 1 from source 1 and stamps the app start time; onCreate later
        // stamps appInitTime, so the two values bracket application initialisation.
        LaunchTimeRecorder.launchType=1;
        LaunchTimeRecorder.from=1;
        LaunchTimeRecorder.appStartTime=LaunchTimeRecorder.currentTimeOrNegative();
        // reportStartupTime subtracts lastStartTime from the current time to get the startup
        // duration it reports.
        AbsReaderApplication.lastStartTime =System.currentTimeMillis();

        TimeRecord.isColdStartup =true;
        SexSelectionPrefs.isSexPromptShown =true;
        TimeRecord.recordTimeStart();
        LaunchTimeReporter.Companion.getInstance().markStart();
        // The log level is 0 when EnvironmentFlags.enabled is set and 2 otherwise, so that flag
        // decides how much xlog records.
        Log.setLevel(EnvironmentFlags.enabled ? 0 : 2, false);
        super.attachBaseContext(base);
        Reflection.unseal(base);
        WebViewHelper.setWebViewDataSuffix(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Below Android 10 (Q), system night-mode changes are not forwarded to NightModeUtils.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        // Masks uiMode down to its night bits; e.g. UI_MODE_NIGHT_YES (0x20) passes true, while
        // UI_MODE_NIGHT_NO or UI_MODE_NIGHT_UNDEFINED passes false.
        int uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        Log.d("ReaderApplication", "newConfig: uiMode:" + uiMode);
        NightModeUtils.onSystemNightModeChanged(Configuration.UI_MODE_NIGHT_YES == uiMode);
    }

    @Override
    public void onCreate() {
        Log.i("ReaderApplication", "设备信息：" + SysDeviceUtils.getDeviceInfo());

        // MMKV.initialize must come before any MMKV access, so it runs first, ahead of the startup
        // manager and component setup.
        MMKV.initialize(this);
        ReaderStartupManager.getInstance().create(this, false).start();

        initAppComponents();

        // Closes the TAG_APP_STARTUP timing that recordTimeStart opened in attachBaseContext.
        TimeRecord.recordTimeEnd(TimeRecord.TAG_APP_STARTUP);

        ScreenModeUtils.initScreenMode();
        LaunchTimeRecorder.appInitTime=LaunchTimeRecorder.currentTimeOrNegative();
    }

    /**
     * Runs only in the main process; other processes return without touching settings. It turns
     * off the read-book bar and the recent-book guide, and sets shield-all-ads to false.
     */
    public final void disableOptionalFeatures() {
        if (!SysDeviceUtils.isMainProcess2()) {
            return;
        }
        UserConfig.setReadBookBarShow(false);
        UserConfig.setReadRecentBookGuide(false);
        AdLogicSetting.setShieldAllAdv(false);
    }

    @Override
    public void onLoginSuccess(int type, boolean isBind) {
        // LoginStatus.current is shared static state; onLoginError sets it to FAILED in the same
        // way.
        LoginStatus.current = LoginStatus.SUCCESS;
        PushTokenUploader tokenUploader = new PushTokenUploader();
        tokenUploader.upload();

        // Ad records are cleared first, but only on OPPO and vivo channels, so on those channels
        // the ad request below starts from empty records.
        if (ChannelChecker.isOppo() || ChannelChecker.isVivo()) {
            AdvLogicManager.getInstance().clearRecords();
        }
        // 拉取广告素材
        AdvLogicManager.getInstance().requestChannelAdv(true, null);

        ServiceLocator.getService(ProfileService.class).queryAccountExpireRemind();

        // Binding the push account here pairs with stopPushService in the logout receiver, which
        // unbinds it.
        startPushService();

        AdvLogicManager.getInstance().reset();
    }

    @Override
    public void onSetPassword(String jsonStr, long coname) {

    }

    @Override
    public void onLoginError(String message, int loginType, int errorCode) {
        LoginStatus.current = LoginStatus.FAILED;
        PushTokenUploader tokenUploader = new PushTokenUploader();
        // The push token is uploaded on failure as well as on success.
        tokenUploader.upload();

        // Only error code -9876 shows the login-failure toast; any other code changes the status
        // and shows nothing.
        if (errorCode == -9876) {
            ToastUtil.showToast(CommonUtility.getStringById(R.string.login_fail_tip));
        }
    }

    public void startPushService() {
        YWPushHelper instance = YWPushHelper.getInstance();
        instance.bindAccount();
    }

    public void stopPushService() {

        YWPushHelper instance = YWPushHelper.getInstance();
        instance.unbindAccount();
    }

    /**
     * Registered for the com.qq.reader.loginout broadcast in registerLoginReceivers; after a
     * logout it also unbinds push through the static instance.
     */
    public BroadcastReceiver loginOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ReaderApplication", "loginOutReciver ");
            // 登录态变更后拉取广告素材
            AdvLogicManager.getInstance().requestChannelAdv(true, null);
            ReaderApplication.getReaderInstance().stopPushService();
        }
    };

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.i("OOMMonitor", "onLowMemory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        try {
            // Unregistering from LocalBroadcastManager is wrapped so that an exception is printed
            // instead of thrown during termination.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(privacyAgreeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.i("OOMMonitor", "onTrimMemory->level:" + level);
    }

    /**
     * On the coop-SDK login broadcast, registers this application as the helper's login callback,
     * then starts a manual login on the activity currently shown.
     */
    public final BroadcastReceiver coopLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.qq.reader.login.coopsdk".equals(intent.getAction())) {
                OtherLoginHelper.getInstance(getApplicationContext()).setLoginCallback(ReaderApplication.this);
                OtherLoginHelper.getInstance(getApplicationContext()).manualLogin(getCurrentShowActivity(), null);
            }
        }
    };
    /**
     * Receives the local privacy broadcast and passes its "agree" extra to PrivacyAdUtils; a
     * missing extra counts as false.
     */
    public final BroadcastReceiver privacyAgreeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("AGREE_PRIVACY_INTENT_ACTION".equals(intent.getAction())) {
                PrivacyAdUtils.applyPersonalization(intent.getBooleanExtra("agree", false));
            }
        }
    };

    /**
     * Both receivers are registered with CommonConstant.BROADCAST_PERMISSION, so only senders
     * holding that permission reach them; the null scheduler makes onReceive run on the main
     * thread.
     */
    public final void registerLoginReceivers() {
        IntentFilter coopLoginFilter = new IntentFilter("com.qq.reader.login.coopsdk");
        registerReceiver(coopLoginReceiver, coopLoginFilter, CommonConstant.BROADCAST_PERMISSION, null);

        IntentFilter loginOutFilter = new IntentFilter("com.qq.reader.loginout");
        registerReceiver(loginOutReceiver, loginOutFilter, CommonConstant.BROADCAST_PERMISSION, null);
    }

    /**
     * Registered on LocalBroadcastManager, so only broadcasts sent inside this process through
     * that manager reach privacyAgreeReceiver; any exception is printed and ignored.
     */
    public final void registerPrivacyReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter("AGREE_PRIVACY_INTENT_ACTION");
            LocalBroadcastManager.getInstance(this).registerReceiver(privacyAgreeReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initAppComponents() {
        // hasPendingStart records whether this is the secondary process, and every non-main
        // process also turns needStartupManager off.
        hasPendingStart =SysDeviceUtils.isSecondaryProcess();

        if (!SysDeviceUtils.isMainProcess2()) {
            needStartupManager=false;
        }

        // Passing this as lifecycle callbacks requires the base class to implement
        // Application.ActivityLifecycleCallbacks.
        registerActivityLifecycleCallbacks(this);

        // The five setup steps run now only if at least one of the two consent dialogs no longer
        // needs showing; e.g. if both are still due, net access is not enabled here and none of
        // these steps run.
        if (!UserConfig.isShowQueryDialog(this)|| !UserConfig.isShowApplicationDeclarationDialog(this)) {
            getInstance().setAllowNet(true);
            initAfterProtocolAgreed(false);
            FixBookShelfUnpublishHelper.fixShelfUnpublishBooks2();
            disableOptionalFeatures();
            // reportStartupTime runs last, so the duration it reports covers everything since
            // attachBaseContext up to this point.
            reportStartupTime();
        }

        registerLoginReceivers();
        registerPrivacyReceiver();
        // Screen-on, screen-off and user-present broadcasts go to a new ScreenStateReceiver,
        // registered without a permission and not kept in any field.
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter1.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter1.addAction(Intent.ACTION_SCREEN_OFF);
        this.registerReceiver(new ScreenStateReceiver(), intentFilter1);
    }

    /**
     * The duration is the current time minus lastStartTime from attachBaseContext, reported as a
     * string; e.g. a start at 1,000 ms and an end at 1,850 ms reports "850".
     */
    public final void reportStartupTime() {
        long endTime=System.currentTimeMillis();
        long timeConsuming=endTime-lastStartTime;
        Log.i("ReaderApplication", "statAppStartup timeConsuming:"+timeConsuming);
        new StatEvent.StatEventBuilder("initialize","app")
                .setEventId("app_initialize").setValue(timeConsuming+"").build()
                .report();
    }
}
