/*
 * Base Android application that records itself as the shared instance when constructed and, in
 * onCreate, runs a fixed startup order: base setup, login callback registration with the
 * application context, a header interceptor on the network dispatcher, MMKV initialization, router
 * setup, and then the subclass hook initAudioSdk. Because the hook runs last, a subclass can rely
 * on all the earlier services being ready.
 */
package com.qq.reader.audiobook;

import android.content.Context;

import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;
import com.tencent.mmkv.MMKV;

import router.Router;

import app.settings.HeaderInterceptor;

import network.TaskDispatcher;

public abstract class AbsAudioApplication extends BaseApplication {

    public static synchronized AbsAudioApplication getInstance2() {
        return currentApp;
    }

    public static AbsAudioApplication currentApp;

    /**
     * Assigned in the constructor, so getInstance2 returns this object even before onCreate runs.
     */
    public AbsAudioApplication() {
            currentApp = this;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i("AbsAudioApplication", "attachBaseContext");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        initEarlyTasks();
        Log.i("AbsAudioApplication", "onCreate");
        AbsAudioApplication instance = getInstance2();
        ServiceLocator.getService(LoginService.class).initCallback(instance.getApplicationContext());

        TaskDispatcher.getInstance().addInterceptor(new HeaderInterceptor());

        String mmapRootDir = MMKV.initialize(this);
        Log.d("AbsAudioApplication", "mmkv root: " + mmapRootDir);

        Router.init(this);

        initDelayedTasks();
        initAudioSdk();
    }


    public abstract void initAudioSdk();


    public final void initEarlyTasks() {
    }

    public final void initDelayedTasks() {
    }
}
