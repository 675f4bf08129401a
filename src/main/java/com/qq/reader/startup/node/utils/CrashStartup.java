/*
 * Sets up crash reporting in the background. CrashReport gets the channel, the version and
 * all-thread stacks, plus a strategy that turns on native-crash, ANR and ANR-trace monitoring.
 * User flags are then attached as string data and plugin data is reported. RMonitor starts on
 * channels ChannelChecker accepts; on other channels it starts only when the "crashProtectSwitch"
 * JSON config sets enableRMonitor.
 */
package com.qq.reader.startup.node.utils;

import app.settings.SettingsStore;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.ConfigManager;
import com.qq.reader.module.bookstore.utils.BookstoreHelper;
import com.qq.reader.pluginmodule.statistics.PluginDataReporter;
import com.qq.reader.privacy.PrivacyConfig;
import com.qq.reader.startup.node.BaseAndroidStartup;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.feedback.eup.CrashStrategyBean;
import com.tencent.mars.xlog.Log;
import com.tencent.rmonitor.RMonitor;
import com.tencent.rmonitor.RMonitorConstants;

import org.json.JSONObject;

import app.config6.AppKeys;
import app.config6.SexSelectionPrefs;
import app.crypto.AesCrypto;

public class CrashStartup extends BaseAndroidStartup<Object> {
    private void initCrashReport(Context context) {
        CrashReport.setAppChannel(context, CommonUtility.getChannel());
        CrashReport.setProductVersion(context, AppVersion.getVersionName());
        CrashReport.setAllThreadStackEnable(context, true, true);
        // The strategy flags are set on the bean before initCrashReport receives it.
        CrashStrategyBean mCrashStrategyBean = new CrashStrategyBean();
        mCrashStrategyBean.setEnableNativeCrashMonitor(true);
        mCrashStrategyBean.setEnableANRCrashMonitor(true);
        mCrashStrategyBean.setEnableCatchAnrTrace(true);
        CrashReport.initCrashReport(context, AppKeys.apiKey, false, mCrashStrategyBean);
        CrashReport.setDeviceModel(context, android.os.Build.MODEL);
        CrashReport.putUserData(context, "QIMEI", CommonUtility.getLoginUserName());
        CrashReport.putUserData(context, "QIMEI36", CommonUtility.getQimei36());
        // Concatenating with an empty string turns each boolean into "true" or "false".
        CrashReport.putUserData(context, "firstInstUsr", "" + SexSelectionPrefs.isSexGuideShown);
        CrashReport.putUserData(context, "updateUser", "" + SexSelectionPrefs.isUnknownSexSelected);
        CrashReport.putUserData(context, "coldStart", "" + SexSelectionPrefs.isSexPromptShown);
        CrashReport.putUserData(context, "hasPrefer", "" + BookstoreHelper.isPreferenceSelected());
        CrashReport.putUserData(context, "agreeUse", "" + SettingsStore.UserConfig.isAgreeStatementOlderThan(0));
        CrashReport.putUserData(context, "isVisit", "" + PrivacyConfig.isPrivacyVisitor());
        CrashReport.putUserData(context, "firstInstUsr", "" + SexSelectionPrefs.isSexGuideShown);

        //插件运行相关数据
        PluginDataReporter.report();

        // Any exception from the config lookup or from RMonitor setup is printed and swallowed, so
        // the crash reporting set up above stays active and startup continues.
        try {
            if (ChannelChecker.isRMonitorChannel()) {
                initRMonitorForReader();
            } else {
                JSONObject crashProtectSwitchJson = ConfigManager.getInstance().getJsonConfig("crashProtectSwitch", null);
                // With no config, RMonitor stays off; returning here skips nothing else because
                // this is the method's last step.
                if (crashProtectSwitchJson == null) {
                    return;
                } else {
                    Log.d("initCrashReport", "crashProtectSwitch = " + crashProtectSwitchJson);
                    // A missing key falls back to false, so RMonitor starts only when the config
                    // asks for it.
                    boolean enableRMonitor = crashProtectSwitchJson.optBoolean("enableRMonitor", false);
                    if (enableRMonitor) {
                        initRMonitorForReader();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets every RMonitor property first and only then starts the monitors in stable mode. The
     * properties are the application, the API key, a value decrypted from AppKeys.apiToken, the
     * version name and code, the login user name, the debug level and a "Release" tag.
     */
    private void initRMonitorForReader() {
        RMonitor.setProperty(107, BaseApplication.getInstance());
        RMonitor.setProperty(101, AppKeys.apiKey);
        String bugApiKey = AesCrypto.decryptAesAlt(AppKeys.apiToken);
        RMonitor.setProperty(100, bugApiKey);
        RMonitor.setProperty(103, AppVersion.getVersionName());
        RMonitor.setProperty(109, AppVersion.getVersionCode());
        RMonitor.setProperty(106, CommonUtility.getLoginUserName());
        RMonitor.setProperty(104, RMonitorConstants.LEVEL_DEBUG);
        RMonitor.setProperty(112, "Release");
        RMonitor.startMonitors(RMonitorConstants.MODE_STABLE);


    }

    /**
     * Runs off the main thread and the main thread does not wait, so crash reporting may not yet
     * be active during the earliest startup work.
     */
    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }

    @Override
    public Object run(@NonNull Context context) {
        initCrashReport(context);
        return null;
    }

    @Override
    public boolean waitOnMainThread() {
        return false;
    }
}
