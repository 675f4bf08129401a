package com.qq.reader.common.monitor;

import android.app.Application;
import android.content.Context;
import android.os.Build;

/**
 * Holds the statistics' settings once they are given ({@link #init}); the app's first page on
 * screen with the network allowed gives the build's own settings if none were given.
 */
public class BeaconHelperBase {
    public static String manufacturer = Build.MANUFACTURER;

    private BeaconConfig2 config;
    private BeaconHelper.InitCallback initCallback;

    public void init(Application application, BeaconConfig2 config, BeaconHelper.InitCallback initCallback) {
        this.config = config;
        this.initCallback = initCallback;
        if (initCallback != null) {
            initCallback.onInitialized();
        }
    }

    public BeaconConfig2 getConfig() {
        return config;
    }

    /** The app went to the background (its page paused). */
    public void onAttach(Context context) {
        ensureInit(context);
    }

    /** A page of the app came on screen. */
    public void onStart(Context context) {
        ensureInit(context);
    }

    private void ensureInit(Context context) {
        if (config == null && context != null) {
            init((Application) context.getApplicationContext(), BeaconConfig2.createDefault(), initCallback);
        }
    }
}
