package com.tencent.shadow.dynamic.host;

import android.content.Context;
import android.os.Bundle;

import java.io.File;

/**
 * Stand-in for the Shadow plugin framework's host-side plugin manager (Tencent Shadow, not
 * served). It is made for a downloaded plugin package; entering it cannot run the plugin's own
 * code here, so it reports the entry steps at once: the loading view is closed and the entry is
 * complete. A package that is missing is never entered (only its loading view closes).
 */
public class DynamicPluginManager {
    private final File pluginPackage;

    public DynamicPluginManager(File pluginPackage) {
        this.pluginPackage = pluginPackage;
    }

    public void enter(Context context, long fromId, Bundle bundle, EnterCallback callback) {
        callback.onCloseLoadingView();
        if (pluginPackage.isFile()) {
            callback.onEnterComplete();
        }
    }
}
