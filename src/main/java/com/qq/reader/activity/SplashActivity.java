/*
 * Runs the app's launch screen: reads the deep-link or push payload from the launching intent,
 * decides whether the new-user privacy dialog must be shown, and then hands off to loadSplashPage.
 * onSplashPrepared fixes the order: apply any privacy-visitor restart request, store the push
 * payload in the shared pushData, report the launch, then run the privacy check. Agreeing, or
 * choosing visitor mode, turns networking on before loading the splash page; cancelling resets the
 * first-install flags and ends the process. Launch timing is recorded in onCreate and closed on
 * the first window focus.
 */
package com.qq.reader.activity;

import app.config6.AppPaths;
import app.config4.AppConfig;
import reader.util.ReaderSettings;
import app.ad.route.ReaderJumpUtil;
import app.settings.SettingsStore.UserConfig;
import app.startup2.StartupEventLogger;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.ReaderApplication;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.monitor.LaunchTimeRecorder;
import com.qq.reader.common.monitor.performance.LaunchTimeReporter;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.PrivacyAdUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.CloudConfigManager;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.privacy.PrivacyConfig;
import com.qq.reader.privacy.PrivacyDialogs;
import com.qq.reader.privacy.PrivacyListener;
import com.qq.reader.startup.ReaderStartupManager;
import com.qq.reader.startup.TimeRecord;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.DialogWrapper;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/main/SplashActivity")
public class SplashActivity extends AbsSplashActivity {
    /**
     * Static, so it outlives this activity and stays false for every later splash in the same
     * process once checkPrivacyAndProceed has run.
     */
    public static boolean isFirstLaunch = true;
    /**
     * Reset to false in onCreate and onDestroy; while true, checkPrivacyAndProceed does not call
     * loadSplashPage.
     */
    public boolean hasNavigated;
    public boolean hasWindowFocused = false;

    /**
     * An intent data URI always wins; the push payload's "qurl" is used only when pendingUrl is
     * still empty, so an existing value is never overwritten by it.
     */
    @Override
    public void onSplashCreated() {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            AppConfig.pendingUrl = intent.getData().toString();
        }
        if (TextUtils.isEmpty(AppConfig.pendingUrl) && !TextUtils.isEmpty(AbsSplashActivity.pushData)) {
            try {
                // optString returns "" when the key is absent; malformed JSON is only logged and
                // leaves pendingUrl as it was.
                AppConfig.pendingUrl = new JSONObject(AbsSplashActivity.pushData).optString("qurl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSplashPrepared() {
        // The restart request must be applied before the privacy check below, because it changes
        // the stored privacy state that the check reads.
        handleRestartPrivacy();
        AbsSplashActivity.pushData = getPushMessage(getIntent());
        reportOppoPush();
        StartupEventLogger.reportStartupFront(getIntent());
        checkPrivacyAndProceed();
    }

    @Override
    public Dialog createDialog(int id, Bundle args) {
        DialogWrapper dialog = null;
        if (id != 801) {
            dialog = null;
        } else {
            // Permission failure dialog: grant in settings or quit
            dialog = new AlertDialogWrapper.Builder(this).setTitleText("权限获取失败").setMessage2("软件需要获取必要的权限以保证你正常使用").setPositiveButtonText("授予权限", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ReaderJumpUtil.openAppPermissionSettings(SplashActivity.this, null);
                    SplashActivity.this.finish();
                }
            }).create2();
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "退出应用", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SplashActivity.this.finish();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // Back and search keys are consumed, and with cancel and outside-touch disabled the
            // dialog can only be closed by one of its two buttons.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        if (dialog != null) {
            return dialog.getDialog();
        }
        return super.createDialog(id, args);
    }

    /**
     * Does nothing unless the intent carries the boolean extra set to true; it then switches to
     * visitor mode and turns off the recommendation and ad-recommend settings.
     */
    public final void handleRestartPrivacy() {
        if (getIntent() == null || !getIntent().getBooleanExtra("key_restart_privacy_vistory", false)) {
            return;
        }
        PrivacyConfig.setPrivacyVisitor(true);
        UserConfig.setShowApplicationDeclarationDialog(this, false);
        ReaderSettings.setReadRecommendFlag(-1);
        ReaderSettings.setAdRecommend(false);
    }

    /**
     * Returns an empty string when the intent is null, the extra is absent, or reading it throws;
     * getStringExtra can still yield null if the extra holds a value that is not a String.
     */
    public String getPushMessage(Intent intent) {
        String str = "";
        if (intent != null) {
            try {
                if (intent.hasExtra("pushmsg")) {
                    str = intent.getStringExtra("pushmsg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    public final void reportOppoPush() {
        try {
            String action = getIntent().getAction();
            // Only launches whose intent action equals this fixed value trigger the survey route,
            // which is given the push payload.
            if (action != null && action.equals("com.qq.reader.oppo.push")) {
                UrlRouteHelper.openUrl("h5_push_survey_step_1_0", getPushMessage(getIntent()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the privacy dialog is shown, isFirstLaunch is still cleared below, so the ad SDK is not
     * initialised through this method later in the same process.
     */
    public void checkPrivacyAndProceed() {
        if (NewUserPrivacyUtils.shouldShowPrivacyDialog(this, pushData)) {
            showNewUserPrivacyDialog();
        } else {
            if (isFirstLaunch) {
                PrivacyAdUtils.initAdSdk();
            }
            // loadSplashPage is skipped while hasNavigated is true.
            if (!hasNavigated) {
                loadSplashPage();
            }
        }
        isFirstLaunch = false;
    }

    /**
     * Network is allowed before loadSplashPage, so the steps it starts run with network enabled.
     */
    public void allowNetAndContinue() {
        AppPaths.isReminderEnabled = true;
        BaseApplication.Companion.getInstance().setAllowNet(true);
        loadSplashPage();
    }

    public final void showNewUserPrivacyDialog() {
        LaunchTimeRecorder.appendExtraMsg("从新用户隐私弹窗进入");
        StartupStat.report(4);
        // The three callbacks differ in their effects: agree and visitor both mark consent, clear
        // first-install and enable networking before loading the splash page, but pass false and
        // true respectively to applyPersonalization; cancel restores the first-install and
        // declaration flags so the dialog appears again on the next launch.
        PrivacyDialogs.showPrivacyDialog(getSupportFragmentManager(), new PrivacyListener() {
            @Override
            public void onAgree() {
                UrlRouteHelper.openUrl("h5_push_survey_step_1_1", pushData);
                UserConfig.setShowApplicationDeclarationDialog(SplashActivity.this, false);
                NewUserPrivacyUtils.setPrivacyAgreed();
                UserConfig.setFirstInstall(SplashActivity.this, false);
                PrivacyAdUtils.applyPersonalization(false);
                StartupEventLogger.reportUserAgreementClicked("1");
                BaseApplication.Companion.getInstance().setAllowNet(true);
                loadSplashPage();
                // The cloud config refresh starts only after networking has been allowed on the
                // line above.
                CloudConfigManager.getInstance().update();
            }

            @Override
            public void onCancel() {
                UserConfig.setFirstInstall(SplashActivity.this, true);
                StartupEventLogger.reportUserAgreementClicked("2");
                UrlRouteHelper.openUrl("h5_push_survey_step_1_2", pushData);
                UserConfig.setShowApplicationDeclarationDialog(SplashActivity.this, true);
                ReaderApplication.getReaderInstance().finishAllActivities();
                // Every activity is finished before the process is killed, so none is left to be
                // restored.
                System.exit(0);
            }

            @Override
            public void onVisitor() {
                UrlRouteHelper.openUrl("h5_push_survey_step_1_1", pushData);
                UserConfig.setShowApplicationDeclarationDialog(SplashActivity.this, false);
                NewUserPrivacyUtils.setPrivacyAgreed();
                allowNetAndContinue();
                UserConfig.setFirstInstall(SplashActivity.this, false);
                PrivacyAdUtils.applyPersonalization(true);
                StartupEventLogger.reportUserAgreementClicked("1");
                CloudConfigManager.getInstance().update();
            }
        });
        StartupEventLogger.reportUserAgreementShown();
    }

    public final void reportWelcomePage() {
        new StatEvent.StatEventBuilder("welcome").setDataType("wholePage").setColumnId("logo").build().report();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Timestamps are taken before super.onCreate so the parent's setup time counts toward the
        // splash-creation measurement.
        if (LaunchTimeRecorder.launchType == 2) {
            LaunchTimeRecorder.appStartTime = LaunchTimeRecorder.currentTimeOrNegative();
        }
        LaunchTimeRecorder.splashCreatedTime = LaunchTimeRecorder.currentTimeOrNegative();
        if (!(TimeRecord.isColdStartup)) {
            TimeRecord.recordTimeStart();
        }
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        this.hasNavigated = false;
        // In low storage the welcome report and the ad-cache clear are skipped.
        if (isLowStorage)
            return;
        reportWelcomePage();
        AdvLogicManager.getInstance().clearCache();
    }

    @Override
    public int getImmerseMode() {
        return 1;
    }

    public boolean needCheckPermissions() {
        return false;
    }

    @Override
    public void onDestroy() {
        this.hasNavigated = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        super.setSplashActivity(true);
        LaunchTimeReporter.Companion companion = LaunchTimeReporter.Companion;
        companion.getInstance().markSplashResumed();
        // The startup mode reported is "new" when the startup manager is open and "old" otherwise.
        if (ReaderStartupManager.getInstance().isOpen()) {
            companion.getInstance().setStartupMode("new");
        } else {
            companion.getInstance().setStartupMode("old");
        }
        postStartupTask();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the inherited restart flag while the declaration dialog is still due.
        if (UserConfig.isShowApplicationDeclarationDialog(this))
            needCheckPermissonAndRestartApp = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The guard ends the splash timing on the first focus gain only; later focus changes are
        // ignored.
        if (!this.hasWindowFocused) {
            this.hasWindowFocused = true;
            TimeRecord.recordTimeEnd(TimeRecord.TAG_SPLASH_STARTUP);
        }
    }

    public final void postStartupTask() {
        TaskScheduler.getInstance().addTask(new ReaderShortTask() {
            private static final long serialVersionUID = -1577608738721986369L;

            @Override
            public void run() {
                super.run();
            }
        });
    }
}
