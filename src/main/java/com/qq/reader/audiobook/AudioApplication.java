/*
 * Concrete application that also records itself in its own static field. It supplies initAudioSdk,
 * which builds the app flags (channel, ids, version strings) and initializes them with a new
 * AppConfig.
 */
package com.qq.reader.audiobook;

import android.content.Context;

import app.api.AppConfig;

import com.tencent.mars.xlog.Log;

import config.AppFlags;

public class AudioApplication extends AbsAudioApplication {

    public static AudioApplication currentAudioApp;

    public AudioApplication() {
        currentAudioApp = this;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i("AudioApplication", "attachBaseContext");
    }


    @Override
    public void onCreate() {
        // The base onCreate calls initAudioSdk, so the flags are already set before this log line.
        super.onCreate();

        Log.i("AudioApplication", "onCreate");
    }


    @Override
    public void initAudioSdk() {
        AppFlags.builder().channel("acme").platformVersion("6_0").appId("YOUR_APP_ID").productId("1").wxAppId("YOUR_WECHAT_APP_ID").platformId("6").versionTag("nimbusbook_10.0" +
                ".0.000_android_nimbus").
                versionName("10.0.0.000").sdkVersion("1_0_0").extraInfo("").init(new AppConfig());
    }


}
