/*
 * Provides one lazily created StatBeaconHelper whose init, onAttach and onStart overrides only
 * call the BeaconHelperBase versions.
 */
package com.qq.reader.common.monitor;

import android.app.Application;
import android.content.Context;

public class StatBeaconHelper  extends BeaconHelperBase {

    public static volatile StatBeaconHelper instance;


    /**
     * Uses double-checked locking on the class, and the field is volatile so another thread never
     * sees a partly built instance.
     */
    public static StatBeaconHelper getInstance() {
        if (instance == null) {
            synchronized (StatBeaconHelper.class) {
                if (instance == null) {
                    instance = new StatBeaconHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Application application, BeaconConfig2 config, final BeaconHelper.InitCallback initCallback) {
        super.init(application, config, initCallback);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart(Context context) {
        super.onStart(context);
    }
}
