/*
 * Configures CloudConfigManager with the query endpoint built on cloudBaseUrl, the login UIN and
 * fixed scene, version and id strings. When the application declaration dialog is not due, it asks
 * the manager to update and logs the outcome with the time it took. It is created on the main
 * thread, and the main thread does not wait for it.
 */
package com.qq.reader.startup.node.config;

import app.settings.SettingsStore;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.config.CloudConfigManager;
import com.qq.reader.startup.node.BaseAndroidStartup;

import account.AccountUtils;

import callback.ResultCallback;

public class CloudConfigStartup extends BaseAndroidStartup {

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return false;
    }


    @Nullable
    @Override
    public Object run(@NonNull Context context) {
        // init always runs, even when the update below is skipped, so the manager's request URL
        // and params are set either way.
        CloudConfigManager.getInstance().init(StringConstants.cloudBaseUrl + "cloud/config/queryClient", "bp_oppo_launch",
                AccountUtils.getLoginUIN(),
                "8.63.00",
                "APP_ID_PLACEHOLDER_1",
                "APP_ID_PLACEHOLDER_2",
                "3");

        // Taken before the request so that both callbacks can log the elapsed milliseconds; for
        // example, a start of 1000 and a callback at 1350 logs cost=350.
        final long startTime = System.currentTimeMillis();
        if (!SettingsStore.UserConfig.isShowApplicationDeclarationDialog(null)) {
            // The URL and params passed here are the ones the manager built in init above. The
            // result is only logged and is not stored by this class.
            CloudConfigManager.getInstance().update(CloudConfigManager.getInstance().getRequestUrl(), CloudConfigManager.getInstance().getRequestParams(), new ResultCallback() {
                @Override
                public void onResult(int requestCode, Object aBoolean) {
                    Log.d("CloudConfigStartup", "CloudConfigManager on Get result =" + true
                            + ",aBoolean=" + aBoolean + ",cost=" + (System.currentTimeMillis() - startTime));
                }

                @Override
                public void onError(String message) {
                    Log.d("CloudConfigStartup", "CloudConfigManager on Get result =" + false
                            + ",error=" + message + ",cost=" + (System.currentTimeMillis() - startTime));
                }
            });
        }
        return null;
    }
}
