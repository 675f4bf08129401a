/*
 * Startup node that initializes the protocol handler, sends locally stored report data and
 * initializes RdmServiceHelper. It then reports privacy-consent statistics when UserConfig asks
 * for them. It runs on the main thread, and the main thread waits for it. BeaconStartup and
 * PushStartup depend on it.
 */
package com.qq.reader.startup.node.agreeprotocol;

import app.settings.SettingsStore.UserConfig;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.activity.NewUserPrivacyUtils;
import com.qq.reader.common.monitor.HandleAllProtocalManager;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.ReportManager;
import com.qq.reader.startup.node.BaseAndroidStartup;

public class StatStartup extends BaseAndroidStartup {

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }

    @Nullable
    @Override
    public Object run(@NonNull Context context) {
        HandleAllProtocalManager.getInstance().init();
        ReportManager.reportLocalData();
        RdmServiceHelper.initRdm(context);
        // 是否需要上报新用户协议相关操作
        if (UserConfig.isUserInstructoinNeedStat()) {
            NewUserPrivacyUtils.reportPrivacyStat();
        }
        return null;
    }
}
