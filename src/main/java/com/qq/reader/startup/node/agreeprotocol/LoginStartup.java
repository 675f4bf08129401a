/*
 * Startup node that registers login callbacks and schedules the login alarm for the current login
 * type. It runs on the main thread, and the main thread waits for it. BeaconStartup and
 * LogicStartup list it as a dependency, so they start only after it finishes.
 */
package com.qq.reader.startup.node.agreeprotocol;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.common.login.LoginService;
import com.qq.reader.startup.node.BaseAndroidStartup;
import com.qq.reader.ServiceLocator;

import app.login.LoginAlarmScheduler;

public class LoginStartup extends BaseAndroidStartup {

    @Nullable
    @Override
    public Object run(@NonNull Context context) {
        ServiceLocator.getService(LoginService.class).initCallback(context);
        LoginAlarmScheduler.scheduleAlarm(context, ServiceLocator.getService(LoginService.class).getLoginUser().getLoginType(), true);
        return null;
    }

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }

}
